/*
 * Binds each DoctorListItemEntity to an item_search_doctor row. The row shows a circle-cropped
 * avatar, gender and medicine-type badges, the name, subject and score, and a tip line built by
 * the utils add* helpers. The base adapter calls convert for every row it binds. Each branch below
 * therefore sets both the text and the background, overwriting whatever a recycled view showed
 * before.
 */
package com.melvelor.module.doctor.view.activity

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.module.doctor.R
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.entity.doctor.fullName
import com.melvelor.module.utils.addDistance
import com.melvelor.module.utils.addIsColorectalCancer
import com.melvelor.module.utils.addIsCoupon
import com.melvelor.module.utils.addIsHealthSystem
import com.melvelor.module.utils.addQueue
import com.melvelor.module.utils.doctorNameWithVideo
import com.melvelor.module.utils.getAllTipText
import com.melvelor.module.R as ModuleR

class DoctorAdapter :
    BaseQuickAdapter<DoctorListItemEntity, BaseViewHolder>(R.layout.item_search_doctor) {
    override fun convert(holder: BaseViewHolder, item: DoctorListItemEntity) {
        // Placeholder and error use the same default avatar, so a slow or failed load still shows
        // that image.
        Glide.with(context).load(item.avatar)
            .circleCrop()
            .placeholder(ModuleR.drawable.ic_avatar)
            .error(ModuleR.drawable.ic_avatar)
            .into(holder.getView<ImageView>(R.id.ivAvatar))
        val tvSex = holder.getView<TextView>(R.id.tvSex)
        // Only the exact string "1" gives the male badge. Any other value, including null or
        // empty, falls to the female badge.
        if (item.gender == "1") {
            tvSex.text = context.getString(ModuleR.string.male)
            tvSex.background = ContextCompat.getDrawable(context, ModuleR.drawable.shape_bg_dark_blue)
        } else {
            tvSex.text = context.getString(ModuleR.string.female)
            tvSex.background = ContextCompat.getDrawable(context, ModuleR.drawable.shape_bg_dark_red)
        }

        //中西
        val tvDoctorType = holder.getView<TextView>(R.id.tvDoctorType)
        // The same rule applies here: medicalClass "1" shows the Chinese-medicine badge, and every
        // other value shows the Western one.
        if (item.medicalClass == "1") {
            tvDoctorType.background =
                ContextCompat.getDrawable(context, ModuleR.drawable.shape_bg_light_green)
            tvDoctorType.text = context.getString(ModuleR.string.doctor_chinese)
        } else {
            tvDoctorType.background =
                ContextCompat.getDrawable(context, ModuleR.drawable.shape_bg_green)
            tvDoctorType.text = context.getString(ModuleR.string.doctor_western)
        }

        // The add* helpers append fragments into this one buffer in a fixed order: queue,
        // distance, coupon, colorectal cancer, health system. getAllTipText then turns the buffer
        // into the text set on tvTip.
        val builder = StringBuffer()

        addQueue(builder, item.queue)
        addDistance(builder, item.latitude, item.longitude)
        addIsCoupon(builder, item.isCoupon)
        addIsColorectalCancer(builder, item.isColorectalCancer)
        addIsHealthSystem(builder, item.isHealthSystem)

        val tipString = getAllTipText(builder)
        // An isVideoChat value of "1" passes the full name and the context through
        // doctorNameWithVideo. Any other value shows the plain full name.
        val doctorName =
            if (item.isVideoChat == "1") {
                doctorNameWithVideo(context, item.fullName())
            } else {
                item.fullName()
            }
        val btnBookNow = holder.getView<Button>(R.id.btnBookNow)
        holder.setText(R.id.tvName, doctorName)
            .setText(R.id.tvDepartment, item.subject)
            .setText(R.id.tvTip, tipString)
            .setText(R.id.tvScore, item.score)
        // Because this call passes false, the book button always gets the darker background.
        setEnableColor(btnBookNow, false)
    }

    /**
     * Swaps between two background drawables only. The view's enabled state and click handling are
     * left unchanged.
     */
    private fun setEnableColor(view: View, isEnable: Boolean) {
        if (isEnable) {
            view.setBackgroundResource(ModuleR.drawable.shape_bg_green_gray)
        } else {
            view.setBackgroundResource(ModuleR.drawable.shape_bg_green_gray_dark)
        }
    }
}
