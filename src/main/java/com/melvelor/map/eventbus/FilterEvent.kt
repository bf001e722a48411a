package com.melvelor.map.eventbus

import com.melvelor.map.vm.entity.MapFlagEntity

/**
 * 濾器 event，發送 message
 * 處理 [type] 類型的濾器。
 * [action] 用來確認是按下「搜尋」或「重設」動作
 */
data class FilterEvent(val type: Int, val action: Int, val data: List<MapFlagEntity>? = null)
