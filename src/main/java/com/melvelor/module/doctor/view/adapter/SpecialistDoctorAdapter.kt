/*
 * Binds each SubjectEntity into a tile with its name and icon. The icon loads through Glide with
 * no cropping, and the ic_placeholder mipmap shows while loading and when the load fails.
 */
package com.melvelor.module.doctor.view.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.module.doctor.R
import com.melvelor.module.entity.filter.SubjectEntity

class SpecialistDoctorAdapter(layoutResId: Int) : BaseQuickAdapter<SubjectEntity, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: SubjectEntity) {
        holder.setText(R.id.tvTitle, item.name)
        // No transform is applied, so the icon keeps its own shape, unlike the round doctor
        // avatars.
        Glide.with(context)
            .load(item.iconUrl)
            .placeholder(com.melvelor.module.R.mipmap.ic_placeholder)
            .error(com.melvelor.module.R.mipmap.ic_placeholder)
            .into(holder.getView<ImageView>(R.id.ivIcon))
    }
}
