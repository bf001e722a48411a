/*
 * Binds each InterestDoctorEntity into a row with name, a describe line, rating and a circular
 * avatar. The describe line combines a doctor-type label with the subject.
 */
package com.melvelor.module.doctor.view.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.module.R
import com.melvelor.module.entity.doctor.InterestDoctorEntity

class DoctorAdapter(layoutResId: Int) :
    BaseQuickAdapter<InterestDoctorEntity, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: InterestDoctorEntity) {

        // doctorType "1" picks the Chinese label; any other value, null included, picks the
        // Western one.
        val name = when (item.doctorType) {
            "1" -> {
                context.getString(R.string.doctor_chinese)
            }
            else -> {
                context.getString(R.string.doctor_western)
            }
        }

        // With label "L" and subject "S" the text is "L | S". An empty or null subject leaves only
        // the label, and an empty label leaves only the subject.
        val type = if (!item.subject.isNullOrEmpty()) {
            if (name.isNotEmpty()) {
                "$name | ${item.subject}"
            } else {
                item.subject ?: ""
            }
        } else {
            name
        }

        // A null score is shown as "0.0".
        val score = item.score ?: "0.0"

        // The describe view is hidden when the combined text is empty.
        holder.setText(com.melvelor.module.doctor.R.id.tvName, item.name)
            .setVisible(com.melvelor.module.doctor.R.id.tvDescribe, type.isNotEmpty())
            .setText(com.melvelor.module.doctor.R.id.tvDescribe, type)
            .setText(com.melvelor.module.doctor.R.id.tvRating, score)

        Glide.with(context)
            .load(item.avatar)
            .circleCrop()
            .placeholder(R.drawable.ic_avatar)
            .error(R.drawable.ic_avatar)
            .into(holder.getView<ImageView>(com.melvelor.module.doctor.R.id.ivAvatar))
    }

}
