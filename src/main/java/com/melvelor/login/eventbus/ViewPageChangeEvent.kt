package com.melvelor.login.eventbus

/**
 * Viewpage页面变更事件
 *
 * 通过此项切换显示哪个界面
 */
data class ViewPageChangeEvent(val viewIndex: Int)
