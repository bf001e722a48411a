/*
 * Holds a member's profile as parsed from JSON by Gson: identity and level, ID card details, an
 * emergency contact, a residential and a consignee address, and allergy and sign-remind flags.
 * Each address appears twice, as region, district and area names and as matching `_id` fields.
 * `@SerializedName` maps snake_case JSON keys to camelCase properties, while unannotated
 * properties such as `phone`, `email` and `consignee` must match their JSON key exactly. Every
 * property is a nullable `String`, so keys missing from the payload read as null, and the flags
 * and dates stay raw strings rather than booleans or dates.
 */
package com.melvelor.me.entity

import com.google.gson.annotations.SerializedName

/**
 * Only `avatar`, `realName` and `idCardPhoto` are `var`, so those three can be reassigned on a
 * parsed instance while every other field stays fixed. As a data class, `equals` compares all
 * fields, and `copy` is how to get an instance with any other field changed.
 */
data class SelfInfoEntity(
    @SerializedName(value = "m_id")
    val memberId:String?,
    val level:String?,
    val phone:String?,

    @SerializedName(value = "invite_code")
    val inviteCode:String?,

    var avatar:String?,
    @SerializedName(value = "real_name")
    var realName:String?,
    val email:String?,
    val gender:String?,
    val birth:String?,
    @SerializedName(value = "id_card_region")
    val idCardRegion:String?,
    @SerializedName(value = "id_card_number")
    val idCardNumber:String?,
    @SerializedName(value = "id_card_photo")
    var idCardPhoto:String?,

    @SerializedName(value = "emergency_contact")
    val emergencyContact:String?,
    @SerializedName(value = "emergency_contact_area_code")
    val emergencyContactAreaCode:String?,
    @SerializedName(value = "emergency_contact_mobile_number")
    val emergencyContactMobileNumber:String?,


    @SerializedName(value = "residential_address")
    val residentialAddress:String?,

    @SerializedName(value = "residential_area")
    val residentialArea:String?,

    @SerializedName(value = "residential_district")
    val residentialDistrict:String?,
    @SerializedName(value = "residential_region")
    val residentialRegion:String?,

    @SerializedName(value = "residential_region_id")
    val residentialRegionId:String?,

    @SerializedName(value = "residential_district_id")
    val residentialDistrictId:String?,

    @SerializedName(value = "residential_area_id")
    val residentialAreaId:String?,


    @SerializedName(value = "consignee_region_id")
    val consigneeRegionId:String?,

    @SerializedName(value = "consignee_district_id")
    val consigneeDistrictId:String?,

    @SerializedName(value = "consignee_area_id")
    val consigneeAreaId:String?,


    val consignee:String?,
    @SerializedName(value = "consignee_area_code")
    val consigneeAreaCode:String?,
    @SerializedName(value = "consignee_mobile_number")
    val consigneeMobileNumber:String?,
    @SerializedName(value = "consignee_address")
    val consigneeAddress:String?,

    @SerializedName(value = "consignee_area")
    val consigneeArea:String?,

    @SerializedName(value = "consignee_district")
    val consigneeDistrict:String?,
    @SerializedName(value = "consignee_region")
    val consigneeRegion:String?,


    @SerializedName(value = "is_allergy")
    val isAllergy:String?,
    @SerializedName(value = "allergy_remark")
    val allergyRemark:String?,
    @SerializedName(value = "register_date")
    val registerDate:String?,
    @SerializedName(value = "is_sign_remind")
    val isSignRemind:String?,
)
