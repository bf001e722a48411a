/*
 * Fills each list row with a transaction record's name, its formatted date and time, and its coin
 * amount signed by direction.
 */
package com.melvelor.me.view.icoin

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.me.R
import com.melvelor.me.entity.TransactionRecordEntity

class TransactionRecordAdapter(layoutRes: Int) :
    BaseQuickAdapter<TransactionRecordEntity, BaseViewHolder>(layoutRes) {

    override fun convert(holder: BaseViewHolder, item: TransactionRecordEntity) {
        //0支出,1表示收入
        val iCoinValue: String
        // Only the string "1" gives a plus sign, so type "1" with 50 coins shows "+50". Any other
        // value, null included, gives a minus.
        iCoinValue = if (item.type == "1") {
            "+${item.coins}"
        } else {
            "-${item.coins}"
        }
        holder.setText(R.id.tvTitle, item.recordName)
            .setText(R.id.tvDateTime, SnTimeUtils.dateTime(item.date, "yyyy年MM月dd日 HH:mm"))
            .setText(R.id.tvICoinValue, iCoinValue)
    }
}
