/*
 * Holds nullable text content and an isShowIcon flag that defaults to false.
 */
package com.melvelor.module.eventbus

data class SnakeBarToastEvent(val content: String?, var isShowIcon: Boolean = false)
