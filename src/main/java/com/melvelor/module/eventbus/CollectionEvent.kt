/*
 * Carries an Int type code, and the top-level constants below name its values.
 */
package com.melvelor.module.eventbus

data class CollectionEvent(val type: Int)

const val DOCTOR = 0
const val INFORMATION = 1
const val INFORMATION_CANCEL = 1
