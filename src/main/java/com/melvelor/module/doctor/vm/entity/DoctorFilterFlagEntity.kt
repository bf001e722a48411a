/*
 * Holds one filter option for a doctor list, with a selection flag and optional area and
 * parent-subject ids that default to empty strings.
 */
package com.melvelor.module.doctor.vm.entity

data class DoctorFilterFlagEntity(
    val type: Int,
    var name: String?,
    var id:String?,
    var  value: String? = null,
    var isSelected :Boolean = false,
    var areaId :String? = "",
    var subjectParentId:String? = "",
) {
    /**
     * The text leaves out value.
     */
    override fun toString(): String {
        return "DoctorFilterFlagEntity(type=$type, name=$name, id=$id, isSelected=$isSelected,areaId=$areaId,subjectParentId=$subjectParentId)"
    }
}
