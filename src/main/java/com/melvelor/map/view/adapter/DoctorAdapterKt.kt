/*
 * Extension functions on DoctorViewHolder that fill in one map doctor row: the avatar, the gender
 * badge, the medical-class badge and the tip line. Each one returns the same holder, which lets
 * DoctorAdapter.convert chain them in a single expression. Each writes to its own view. The
 * two-way flags are compared with the string "1", and every other value, null included, takes the
 * second branch, so a badge is always shown.
 */
package com.melvelor.map.view.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.melvelor.common.ext.getResDrawable
import com.melvelor.common.ext.getStr
import com.melvelor.map.R
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.utils.addDistance
import com.melvelor.module.utils.addIsColorectalCancer
import com.melvelor.module.utils.addIsCoupon
import com.melvelor.module.utils.addIsHealthSystem
import com.melvelor.module.utils.getAllTipText

/**
 * 加载医生图片
 * @receiver DoctorViewHolder
 * @param context Context
 * @param avatar String
 * @return DoctorViewHolder
 */
fun DoctorViewHolder.loadAvatar(context: Context, avatar: String?): DoctorViewHolder {
    // ic_avatar is shown while the image loads and again if the load fails, for example when
    // avatar is null. circleCrop makes the loaded photo round.
    Glide.with(context)
        .load(avatar)
        .circleCrop()
        .placeholder(com.melvelor.module.R.drawable.ic_avatar)
        .error(com.melvelor.module.R.drawable.ic_avatar)
        .into(getView<ImageView>(R.id.ivAvatar))

    return this
}

/**
 * 设置医生性别
 * @receiver DoctorViewHolder
 * @param context Context
 * @param gender String 1男，其他女
 * @return DoctorViewHolder
 */
fun DoctorViewHolder.setGender(context: Context, gender: String?): DoctorViewHolder {
    val textView: TextView = getView(R.id.tvSex)
    // "1" shows male on a dark blue badge. Any other value, including null or an empty string,
    // shows female on a dark red badge.
    if (gender == "1") {
        textView.text = context.getStr(com.melvelor.module.R.string.male)
        textView.background = context.getResDrawable(com.melvelor.module.R.drawable.shape_bg_dark_blue)
    } else {
        textView.text = context.getStr(com.melvelor.module.R.string.female)
        textView.background = context.getResDrawable(com.melvelor.module.R.drawable.shape_bg_dark_red)
    }

    return this
}

/**
 * 设置医生类型：中西医
 * @receiver DoctorViewHolder
 * @param context Context
 * @param medicalClass String
 * @return DoctorViewHolder
 */
fun DoctorViewHolder.setMedicalClass(context: Context, medicalClass: String?): DoctorViewHolder {
    val textView: TextView = getView(R.id.tvDoctorType)
    // "1" shows traditional Chinese medicine on a light green badge. Anything else, null included,
    // shows Western medicine on a darker green badge.
    if (medicalClass == "1") {
        //中医 浅绿
        textView.background = context.getResDrawable(com.melvelor.module.R.drawable.shape_bg_light_green)
        textView.text = context.getStr(com.melvelor.module.R.string.doctor_chinese)
    } else {
        //西医 深绿
        textView.background = context.getResDrawable(com.melvelor.module.R.drawable.shape_bg_green)
        textView.text = context.getStr(com.melvelor.module.R.string.doctor_western)
    }

    return this
}

/**
 * 设置Tip 距离+优惠券+结直肠癌健康管理+健康体系
 * @receiver DoctorViewHolder
 * @param item DoctorListItemEntity
 * @return DoctorViewHolder
 */
fun DoctorViewHolder.setTip(
    item: DoctorListItemEntity
): DoctorViewHolder {
    // The four helpers receive this one buffer in turn: distance from the coordinates, then
    // coupon, then the colorectal cancer plan, then the health system. getAllTipText then builds
    // the tvTip text from whatever the buffer holds.
    val tipStringBuffer = StringBuffer()
    //距离
    addDistance(tipStringBuffer, item.latitude, item.longitude)
    //是否有优惠券
    addIsCoupon(tipStringBuffer, item.isCoupon)
    //是否加入结直肠癌健康管理计划
    addIsColorectalCancer(tipStringBuffer, item.isColorectalCancer)
    //是否加入健康体系
    addIsHealthSystem(tipStringBuffer, item.isHealthSystem)
    //设置文案
    setText(R.id.tvTip, getAllTipText(tipStringBuffer))
    return this
}
