/*
 * Holds relative endpoint paths for the home module's Retrofit calls. They are compile-time
 * constants so that annotations can use them.
 */
package com.melvelor.home.api

interface HomeApiConst {

    companion object {
        const val HOME = "home/index"

        const val BALANCE = "mine/icoin/balance"

        const val ICOIN_ACTIVITY_CHANGE = "mine/icoin/coupon/function"

        const val ICOIN_DAILY_CHANGE = "mine/icoin/coupon/daily"

        const val ICOIN_DAILY_EXCHANGE = "mine/icoin/coupon/{coupon_id}"

        const val EDIT_USER_INFO = "mine/profile"

        const val SIGN_DATE_HISTORY = "home/daily-sign-history"

        const val SIGN_DATE = "home/add-daily-sign"

        const val ONLINE_CHAT_HISTORY = "chat"

        const val POST_ONLINE_CHAT_HISTORY = "chat/online"

        const val VITAL_CHECK = "mine/vital-sign/check"

        const val POST_SCORE = "mine/evaluate/{record_id}"

        const val FCM_TOKEN = "user/fcm-token"

        /**
         * Also serves as the prefix of the favorite add and delete paths built in HomeApi.
         */
        const val NEWS = "news"

        const val CHAT_UPLOAD_IMAGE = "chat-upload/image"

        const val CHAT_CHANNEL = "chat/channel"

        const val VERSION_APP = "system/app-updated"

    }

}
