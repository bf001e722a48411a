package com.melvelor.module.doctor.view.activity

import com.melvelor.module.doctor.vm.entity.DoctorFilterFlagEntity
import com.melvelor.module.entity.filter.OtherEntity
import com.melvelor.module.entity.filter.TimeEntity

/**
 * Maps filter entries to flags. TimeEntity becomes type 3 and is always shown. OtherEntity becomes
 * type 4 and is shown only when selected. Any other element is dropped, so a list with no such
 * entries gives an empty result.
 */
fun <T> List<T>.convert(): List<DoctorFilterFlagEntity> {
    val tempList: ArrayList<DoctorFilterFlagEntity> = arrayListOf()
    this.forEach {
        when (it) {
            is TimeEntity -> {
                tempList.add(
                    DoctorFilterFlagEntity(
                        type = 3,
                        name = it.name,
                        id = it.id,
                        value = it.value,
                        isShow = true,
                    )
                )
            }
            is OtherEntity -> {
                tempList.add(
                    DoctorFilterFlagEntity(
                        type = 4,
                        name = it.name,
                        id = it.id,
                        value = it.value,
                        isShow = it.selected,
                    )
                )
            }
            else -> {
                /*空*/
            }
        }
    }
    return tempList
}
