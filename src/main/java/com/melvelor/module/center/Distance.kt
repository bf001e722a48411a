package com.melvelor.module.center

import android.location.Location
import com.google.android.gms.maps.model.LatLng

/**
 * The distance between two points as text: metres below 1 km, else km with one decimal.
 */
fun distance(from: LatLng, to: LatLng): String {
    val result = FloatArray(1)
    Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result)
    val metres = result[0]
    return if (metres < 1000) "${metres.toInt()}m" else String.format("%.1fkm", metres / 1000)
}
