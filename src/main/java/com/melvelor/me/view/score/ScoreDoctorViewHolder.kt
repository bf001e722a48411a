package com.melvelor.me.view.score

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 我的评分列表 ViewHolder
 */
class ScoreDoctorViewHolder(view: View) : BaseViewHolder(view)
