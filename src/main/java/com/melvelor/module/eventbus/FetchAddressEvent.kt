/*
 * Wraps a single non-null address string as an immutable value.
 */
package com.melvelor.module.eventbus

data class FetchAddressEvent(val address: String)
