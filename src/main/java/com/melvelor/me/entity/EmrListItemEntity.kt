/*
 * List item whose private is_checked defaults to "0" and is reached only through explicit
 * accessors.
 */
package com.melvelor.me.entity

data class EmrListItemEntity(
    val item_id: String?,
    val name: String?,
    private var is_checked: String? = "0"
) {
    fun setIs_checked(isChecked: String?) {
        is_checked = isChecked
    }

    fun getIs_checked(): String? = is_checked
}
