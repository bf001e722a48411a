package com.melvelor.module.widget

/**
 * Desc: 加载状态（包括加载中，加载失败，显示输出为内容，无数据，加载异常等）
 */
