/*
 * Fills a row of the supplied layout for each MessageItemEntity in the list.
 */
package com.melvelor.me.view.message

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.me.R
import com.melvelor.me.entity.MessageItemEntity

class MessageAdapter(layoutResId: Int) :
    BaseQuickAdapter<MessageItemEntity, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: MessageItemEntity) {
        // The chained setText calls show content as the title and the datetime formatted by
        // SnTimeUtils.dateTime.
        holder.setText(R.id.tvTitle, item.content)
            .setText(R.id.tvTime, SnTimeUtils.dateTime(item.datetime))
    }
}
