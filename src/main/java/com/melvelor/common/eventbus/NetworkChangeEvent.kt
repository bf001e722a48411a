/*
 * Carries one flag that tells subscribers whether the network is now available.
 */
package com.melvelor.common.eventbus

data class NetworkChangeEvent(val isAvailable: Boolean)
