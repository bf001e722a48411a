/*
 * Binds each recharge package to one row, showing its iCoin amount and its price after a dollar
 * sign.
 */
package com.melvelor.me.view.icoin.recharge

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.me.R

class RechargeAdapter(layoutRes: Int) : BaseQuickAdapter<RechargeEntity, BaseViewHolder>(layoutRes) {
    override fun convert(holder: BaseViewHolder, item: RechargeEntity) {
        // Both values are strings and are shown exactly as stored.
        holder.setText(R.id.tvICoinValue, "iCoin：${item.icoin}")
            .setText(R.id.tvMoney, "$ ${item.money}")
    }
}
