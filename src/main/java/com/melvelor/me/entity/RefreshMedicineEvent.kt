/*
 * Refresh event whose type defaults to -1, matching neither ADD nor UPDATE.
 */
package com.melvelor.me.entity

const val ADD = 1
const val UPDATE = 2

data class RefreshMedicineEvent(
    var type: Int = -1
)
