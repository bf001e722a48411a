package com.melvelor.module.eventbus

/**
 * 刷新资讯列表
 */
class RefreshInformationEvent
