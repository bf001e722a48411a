package com.melvelor.module.widget

/**
 * Desc: 搜索栏
 */
