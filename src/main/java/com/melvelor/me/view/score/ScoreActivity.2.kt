package com.melvelor.me.view.score

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.melvelor.common.ext.getStr
import com.melvelor.me.R
import com.melvelor.module.entity.me.ScoreDoctorEntity
import com.melvelor.module.entity.me.fullName
import com.melvelor.module.utils.doctorNameWithVideo

/**
 * Shows ic_avatar while loading and when the avatar is null or fails to load, cropped to a circle;
 * returns this so calls can be chained.
 */
fun ScoreDoctorViewHolder.loadAvatar(context: Context, avatar: String?): ScoreDoctorViewHolder {
	Glide.with(context)
			.load(avatar).circleCrop()
			.placeholder(com.melvelor.module.R.drawable.ic_avatar)
			.error(com.melvelor.module.R.drawable.ic_avatar)
			.into(getView<ImageView>(R.id.ivAvatar))
	return this
}

fun ScoreDoctorViewHolder.setName(context: Context, entity: ScoreDoctorEntity): ScoreDoctorViewHolder {
	// Only the exact string "1" adds the video marker; null or any other value shows the plain
	// full name.
	setText(R.id.tvName, if (entity.isVideoConsulting == "1") {
		context.doctorNameWithVideo(entity.fullName())
	} else {
		entity.fullName()
	})
	return this
}

fun ScoreDoctorViewHolder.setDoctorType(context: Context, medicalClass: String?): ScoreDoctorViewHolder {
	// Any value other than "1", including null, shows the western doctor label.
	setText(R.id.tvDoctorType, if (medicalClass == "1") {
		context.getStr(com.melvelor.module.R.string.doctor_chinese)
	} else {
		context.getStr(com.melvelor.module.R.string.doctor_western)
	})
	return this
}

fun ScoreDoctorViewHolder.setGender(context: Context, gender: String?): ScoreDoctorViewHolder {
	val tvSex = getView<TextView>(R.id.tvSex)
	// Any value other than "1", including null, shows female text on the red background.
	if (gender == "1") {
		tvSex.text = context.getStr(com.melvelor.module.R.string.male)
		tvSex.setBackgroundResource(com.melvelor.module.R.drawable.shape_bg_dark_blue)
	} else {
		tvSex.text = context.getStr(com.melvelor.module.R.string.female)
		tvSex.setBackgroundResource(com.melvelor.module.R.drawable.shape_bg_dark_red)
	}

	return this
}
