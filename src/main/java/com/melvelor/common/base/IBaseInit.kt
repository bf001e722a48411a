package com.melvelor.common.base

/**
 * @ Description: 基类接口
 */
interface IBaseInit {
    /**
     * 初始化控件
     */
    fun initViews()

    /**
     * 初始化事件监听
     */
    fun initEvents()

    /**
     * 初始化数据
     */
    fun initData()
}
