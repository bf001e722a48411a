/*
 * Describes a doctor of interest, mapping JSON keys onto shorter property names; for example,
 * medical_class becomes doctorType.
 */
package com.melvelor.module.entity.doctor

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class InterestDoctorEntity(
    @SerializedName("interest_doctor_id")
    val id: String?,
    @SerializedName("cn_name")
    val name: String?,
    val avatar: String?,
    @SerializedName("medical_class")
    val doctorType: String?,
    val subject: String?,
    val score: String?
) : Serializable {
    /**
     * Prints all six properties.
     */
    override fun toString(): String {
        return "InterestDoctorEntity(id=$id, name=$name, avatar=$avatar, doctorType=$doctorType, subject=$subject, score=$score)"
    }
}
