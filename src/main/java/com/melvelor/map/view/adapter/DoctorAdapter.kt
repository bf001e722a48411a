/*
 * Binds each doctor entity to one item_map_doctor row in the map's multi-point list. convert first
 * builds the display name, then chains the DoctorViewHolder extension setters, which each return
 * the holder, and finally picks the booking button's background from canBook. No state is kept
 * between rows, so each bind writes every field again.
 */
package com.melvelor.map.view.adapter

import android.view.View
import android.widget.Button
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melvelor.map.R
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.entity.doctor.canBook
import com.melvelor.module.entity.doctor.fullName
import com.melvelor.module.utils.doctorNameWithVideo

/**
 * 地图多点适配器
 */
class DoctorAdapter :
    BaseQuickAdapter<DoctorListItemEntity, DoctorViewHolder>(R.layout.item_map_doctor) {

    override fun convert(holder: DoctorViewHolder, item: DoctorListItemEntity) {
        // Only the exact string "1" marks a video consultation. Any other value, null included,
        // falls back to the plain full name.
        val name = if (item.isVideoChat == "1") {
            //视频问诊
            doctorNameWithVideo(context, item.fullName())
        } else {
            item.fullName()
        }

        val button: Button = holder.getView(R.id.btnBookNow)
        holder.loadAvatar(context, item.avatar)
            .setGender(context, item.gender)
            .setMedicalClass(context, item.medicalClass)
            .setTip(item)
            .setText(R.id.tvName, name)
            .setText(R.id.tvDepartment, item.subject)
            .setText(R.id.tvScore, item.score)
        // Only the background drawable changes here. The button's enabled state and click handling
        // are left as they are.
        setEnableColor(button, item.canBook())
    }

    /**
     * 设置立即预约按钮 是否 可点击
     *
     * @param isEnable true可以可点
     * @param view     按钮view
     */
    private fun setEnableColor(view: View, isEnable: Boolean) {
        // Both branches set a background, so a recycled row never keeps the other state's
        // drawable.
        if (isEnable) {
            view.setBackgroundResource(com.melvelor.module.R.drawable.shape_bg_green_gray)
        } else {
            view.setBackgroundResource(com.melvelor.module.R.drawable.shape_bg_green_gray_dark)
        }
    }


}
