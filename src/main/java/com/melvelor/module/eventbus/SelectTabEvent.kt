/*
 * Pairs a mutable tab index with an optional FlagEntity that defaults to null.
 */
package com.melvelor.module.eventbus

import com.melvelor.module.entity.infomation.FlagEntity

data class SelectTabEvent(var index: Int, var flagEntity: FlagEntity? = null)
