/*
 * Binds each QuestionEntity to one row of the layout passed in, which must contain tvTitle; only
 * qTitle is shown.
 */
package com.melvelor.me.view.question

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.me.R
import com.melvelor.me.entity.QuestionEntity

/**
 * One FAQ row: its title.
 */
class QuestionsAdapter(layoutRes: Int) : BaseQuickAdapter<QuestionEntity, BaseViewHolder>(layoutRes) {
    override fun convert(holder: BaseViewHolder, item: QuestionEntity) {
        holder.setText(R.id.tvTitle, item.qTitle)
    }
}
