/*
 * Pairs a list of information entries with a total count that defaults to zero.
 */
package com.melvelor.module.entity.infomation

data class InformationAllEntity(
    var dataList: List<InformationListEntity>?,
    var totalCount: Int = 0
)
