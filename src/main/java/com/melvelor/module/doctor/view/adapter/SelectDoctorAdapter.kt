/*
 * Binds each SelectDoctorEntity into a selectable doctor row with name, subject, gender tag and a
 * round avatar loaded from its url field. Unlike the list adapter, it applies the video marker to
 * every name, with no flag check.
 */
package com.melvelor.module.doctor.view.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.vm.entity.SelectDoctorEntity
import com.melvelor.module.doctor.vm.entity.fullName
import com.melvelor.module.doctor.vm.entity.isMale
import com.melvelor.module.utils.doctorNameWithVideo

class SelectDoctorAdapter(layoutResId: Int) : BaseQuickAdapter<SelectDoctorEntity, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: SelectDoctorEntity) {
        val tvSex = holder.getView<TextView>(R.id.tvSex)
        // doctorNameWithVideo is applied without condition, so every row carries the video marker.
        holder.setText(R.id.tvName, doctorNameWithVideo(context, item.fullName()))
            .setText(R.id.tvType,item.subject)
        // Any entity for which isMale is false gets the female label and the red background.
        if (item.isMale()) {
            tvSex.setText(com.melvelor.module.R.string.male)
            tvSex.background = ContextCompat.getDrawable(context, com.melvelor.module.R.drawable.shape_bg_dark_blue)
        } else {
            tvSex.setText(com.melvelor.module.R.string.female)
            tvSex.background = ContextCompat.getDrawable(context, com.melvelor.module.R.drawable.shape_bg_dark_red)
        }
        // The avatar comes from url, not from an avatar field, and ic_avatar covers loading and
        // failure.
        Glide.with(context)
            .load(item.url)
            .circleCrop()
            .placeholder(com.melvelor.module.R.drawable.ic_avatar)
            .error(com.melvelor.module.R.drawable.ic_avatar)
            .into(holder.getView<ImageView>(R.id.ivAvatar))
    }

}
