package com.melvelor.map.eventbus

/**
 * 濾器 event action
 * 確認篩選
 */
const val FILTER_EVENT_ACTION_CONFIRM = 16

/**
 * 濾器 event action
 * 重設篩選
 */
const val FILTER_EVENT_ACTION_RESET = 17
