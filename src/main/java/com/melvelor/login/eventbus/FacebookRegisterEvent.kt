package com.melvelor.login.eventbus

/**
 * 注册事件
 */
data class FacebookRegisterEvent(val fbId: String?, val fbEmail: String?, val fbAvatar: String?, val fbToken: String?)
