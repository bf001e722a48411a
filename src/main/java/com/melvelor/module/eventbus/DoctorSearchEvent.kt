/*
 * Carries a search keyword and an isLike flag, both mutable var properties.
 */
package com.melvelor.module.eventbus

data class DoctorSearchEvent(var keyword: String, var isLike: Boolean)
