/*
 * Copies a non-null location's latitude and longitude into LocationCenter, where searchDoctors
 * reads them. A null location leaves the stored values unchanged.
 */
package com.melvelor.module.doctor.view.activity

import android.location.Location
import com.melvelor.module.center.LocationCenter

private object DoctorListLocationUpdater : (Location?) -> Unit {
    @Suppress("unused")
    override fun invoke(location: Location?) {
        location?.let {
            LocationCenter.latitude = location.latitude
            LocationCenter.longitude = location.longitude
            println("alex12345678$location")
        }
    }
}
