/*
 * Supplies the prefix for the doctor share link. It switches to the UAT address when the app's
 * api_host string resource names the UAT host.
 */
package com.melvelor.module.constant

import android.content.Context
import com.melvelor.module.R

interface ShareLinkConst {

    companion object {
        const val SHARE_DOCTOR = "https://medapp.example/download/index.html?openUrl=medapp://medapp.example/doctor?doctor_id="
        const val INVITE_FRIENDS = "https://medapp.example/download/index.html"


        /**
         * indexOf > 0 only matches when "uat.medapp" appears after the first character. Either
         * returned prefix ends in doctor_id=, so the doctor id is appended after it.
         */
        fun getShareLinkConst(context: Context):String {
            val str = context.resources.getString(R.string.api_host)
            if(str.indexOf("uat.medapp") >0)
                return "https://uat.medapp.example/api/download/index.html?openUrl=medapp://medapp.example/doctor?doctor_id="

            return SHARE_DOCTOR
        }
    }
}
