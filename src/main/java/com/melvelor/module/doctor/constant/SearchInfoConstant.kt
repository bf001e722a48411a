/*
 * Holds the doctor search conditions as shared mutable state: the keyword, the all-or-favorite
 * flag as the string "0", and the selected filters. clear() restores all three defaults.
 */
package com.melvelor.module.doctor.constant

import com.melvelor.module.doctor.vm.entity.DoctorFilterFlagEntity

/**
 * 搜索条件
 */
object SearchInfoConstant {

    //关键字
    var keyWord = ""

    //是否全部或收藏
    var isFavorite = "0"

    //过滤项：地区、职称、擅长
    var selectedItems: List<DoctorFilterFlagEntity>? = null

    fun clear() {
        keyWord = ""
        isFavorite = "0"
        selectedItems = null
    }
}
