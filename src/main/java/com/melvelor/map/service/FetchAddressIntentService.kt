/*
 * Turns a Location passed in the intent extras into one readable address and reports it through
 * the default EventBus as a FetchAddressEvent. The work runs on the IntentService worker thread.
 * Geocoder is asked for at most one result, and on failure or no result the event carries an error
 * text instead. A usable address is also stored in LocationCenter.address, which MapFragment
 * checks to decide whether to geocode again.
 */
package com.melvelor.map.service

import android.app.IntentService
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import com.melvelor.module.center.LocationCenter
import com.melvelor.module.eventbus.FetchAddressEvent
import java.io.IOException
import java.util.Locale
import org.greenrobot.eventbus.EventBus

class FetchAddressIntentService : IntentService("FetchAddressIntentService") {

    companion object {
        /**
         * 位置資料 請求 key 值
         */
        const val LOCATION_DATA_EXTRA = "com.melvelor.melvelor.LOCATION_DATA_EXTRA"
        private const val PACKAGE_NAME = "com.melvelor.melvelor"
    }

    override fun onHandleIntent(intent: Intent?) {
        /* 確認輸入的地點值是否為空 */
        if (intent == null) return
        // With no Location under this key, nothing is posted at all.
        val location = intent.getParcelableExtra<Location>(LOCATION_DATA_EXTRA) ?: return

        var errorMessage: String

        /* 取得地址列表。因 Geocoder 可能會失敗，需要一併呼叫報錯。 */
        val geocoder = Geocoder(this, Locale.getDefault())
        var addresses = emptyList<Address>()

        // Both caught exceptions leave addresses empty, so they reach the error branch below with
        // their own message.
        try {
            addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1) ?: emptyList()
            errorMessage = ""
        } catch (ioException: IOException) {
            errorMessage = "定位異常"
        } catch (illegalArgumentException: IllegalArgumentException) {
            errorMessage = "定位異常"
        }

        if (addresses.isEmpty()) {
            if (errorMessage.isEmpty()) {
                errorMessage = "缺少地址信息"
            }
            EventBus.getDefault().post(FetchAddressEvent(errorMessage))
        } else {
            /* 在內容上發送廣播結果 */
            val address = addresses[0]
            // Prefers the feature name, then the first address line. maxAddressLineIndex is -1
            // when the address has no lines.
            val location = when {
                !address.featureName.isNullOrEmpty() -> address.featureName
                address.maxAddressLineIndex >= 0 -> address.getAddressLine(0)
                else -> "缺少地址信息"
            }

            EventBus.getDefault().post(FetchAddressEvent(location))
            //儲存到 Center
            if (location != "缺少地址信息") {
                LocationCenter.address = location
            }
        }
    }
}
