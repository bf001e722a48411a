/*
 * Single shared holder for a token string, created on the first getInstance call and null until a
 * caller assigns it.
 */
package com.melvelor.module.center

class FcmToken private constructor() {
    var token: String? = null

    companion object {
        private var instance: FcmToken? = null
        fun getInstance(): FcmToken {
            if (instance == null) {
                synchronized(FcmToken::class.java) {
                    if (instance == null) {
                        instance = FcmToken()
                    }
                }
            }
            return instance!!
        }
    }
}
