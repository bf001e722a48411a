/*
 * Builds a doctor item's tip line by appending labelled fragments to one shared StringBuffer, each
 * followed by the " | " separator. Callers append in the order they want shown, then call
 * getAllTipText last to drop the trailing separator.
 */
package com.melvelor.module.utils

import android.content.Context
import android.text.SpannableString

import com.google.android.gms.maps.model.LatLng
import com.melvelor.module.center.LocationCenter
import com.melvelor.module.center.distance

fun addQueue(sb: StringBuffer, queue: String?) {

}

fun addDistance(sb: StringBuffer, latitude: String? , longitude: String?) {
    val myLat = LocationCenter.latitude
    val myLong = LocationCenter.longitude
    val lat = latitude?.takeIf { it.isNotEmpty() }?.toDouble()?:0.0
    val long = longitude?.takeIf { it.isNotEmpty() }?.toDouble()?:0.0
    // The distance fragment is added only when LocationCenter holds both of its own coordinates.
    if (myLat != null && myLong != null) {
        sb.append("距離你 ${distance(LatLng(myLat, myLong), LatLng(lat, long))}")
        sb.append(" | ")
    }
}

fun addIsCoupon(sb: StringBuffer, isCoupon: String?) {
    // Only the exact string "1" counts as set, and null or any other value adds nothing.
    if (isCoupon == "1") {
        sb.append("接受醫療券")
        sb.append(" | ")
    }
}

fun addIsHealthSystem(sb: StringBuffer, isHealthSystem: String?) {
    if (isHealthSystem == "1") {
        sb.append("參與電子健康記錄互通記錄")
        sb.append(" | ")
    }
}

fun addIsColorectalCancer(sb: StringBuffer, isColorectalCancer: String?) {
    if (isColorectalCancer == "1") {
        sb.append("參與大腸癌篩查計劃")
        sb.append(" | ")
    }
}

/**
 * For example, "A | B | " has length 8, so substring(0, 5) gives "A | B", and a buffer shorter
 * than 3 is returned unchanged.
 */
fun getAllTipText(sb: StringBuffer): String {
    //拼接字串，刪除結尾的分隔符："tip1 | tip2 | "這個結尾的" | "是多餘的要去掉
    return if (sb.length >= 3) sb.substring(0, (sb.length - " | ".length)) else sb.toString()
}

fun doctorNameWithVideo(context: Context, name: String): SpannableString =
        SpannableString("$name  ")
