/*
 * Carries one token string, which may be null.
 */
package com.melvelor.module.eventbus

data class PostFcmTokenEvent(val token: String?)
