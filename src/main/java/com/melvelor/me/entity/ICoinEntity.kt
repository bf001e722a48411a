/*
 * Two integer constants: 0 for coupon, 1 for activity.
 */
package com.melvelor.me.entity

const val TYPE_COUPON = 0
const val TYPE_ACTIVITY = 1
