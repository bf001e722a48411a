/*
 * Binds each ScoreDoctorEntity in the rating list to one row: the base adapter inflates the given
 * layout into a ScoreDoctorViewHolder and calls convert per item to fill the row's views.
 */
package com.melvelor.me.view.score

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.me.R
import com.melvelor.module.entity.me.ScoreDoctorEntity

/**
 * 我的评分列表 Adapter
 */
class ScoreDoctorAdapter(@LayoutRes layoutResId: Int) : BaseQuickAdapter<ScoreDoctorEntity, ScoreDoctorViewHolder>(layoutResId) {

	override fun convert(holder: ScoreDoctorViewHolder, item: ScoreDoctorEntity) {
		holder.apply {
			loadAvatar(context = context, avatar = item.avatar)
			setName(context = context, entity = item)
			setDoctorType(context = context, medicalClass = item.medicalClass)
			setGender(context = context, gender = item.gender)
			setText(R.id.tvDepartment, item.subject)
			// The raw date is formatted by SnTimeUtils.dateTimeYMD before display, so the row
			// never shows the stored value itself.
			setText(R.id.tvDate, SnTimeUtils.dateTimeYMD(item.date))
		}
	}

}
