package com.melvelor.module.widget.dialog

/**
 * title 按钮显示的文字
 * icon 按钮显示的图片
 * **/
data class DialogButtonEntity(val title: String?, val icon: Int?)
