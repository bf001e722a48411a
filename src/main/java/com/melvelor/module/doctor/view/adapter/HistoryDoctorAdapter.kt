/*
 * Binds each VideoHistoryItemEntity into a history row showing name, subject, gender tag, a status
 * tag and a round avatar. The video button's visibility comes from canVideo. The status string
 * chooses one of three label, colour and background sets, and the tag's size is reset on every
 * bind.
 */
package com.melvelor.module.doctor.view.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.vm.entity.VideoHistoryItemEntity
import com.melvelor.module.doctor.vm.entity.canVideo
import com.melvelor.module.doctor.vm.entity.fullName
import com.melvelor.module.doctor.vm.entity.isMale

class HistoryDoctorAdapter(layoutResId: Int) : BaseQuickAdapter<VideoHistoryItemEntity, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: VideoHistoryItemEntity) {
        val tvSex = holder.getView<TextView>(R.id.tvSex)
        val tvStatusTag = holder.getView<TextView>(R.id.tvStatusTag)

        // setVisible keeps the button's space when hidden, unlike setGone, so the row layout does
        // not shift.
        holder.setText(R.id.tvName, item.fullName())
            .setText(R.id.tvType, item.subject)
            .setVisible(R.id.ivbVideo, item.canVideo())
        // Any item for which isMale is false gets the female label; there is no hidden or unknown
        // case here.
        if (item.isMale()) {
            tvSex.text = "男"
            tvSex.background = ContextCompat.getDrawable(context, com.melvelor.module.R.drawable.shape_bg_dark_blue)
        } else {
            tvSex.text = "女"
            tvSex.background = ContextCompat.getDrawable(context, com.melvelor.module.R.drawable.shape_bg_dark_red)
        }
        // "0" means applying and "1" means success; any other value, null included, falls to the
        // closed style.
        if (item.status == "0") {
            tvStatusTag.setTextColor(ContextCompat.getColor(context, com.melvelor.module.R.color.doctor_apply_tag_color))
            tvStatusTag.text = context.getString(R.string.doctor_video_history_applying)
            tvStatusTag.background = ContextCompat.getDrawable(
                context,
                com.melvelor.module.R.drawable.shape_red_white
            )
        } else if (item.status == "1") {
            tvStatusTag.setTextColor(ContextCompat.getColor(context, com.melvelor.module.R.color.doctor_history_tag_color))
            tvStatusTag.text = context.getString(R.string.doctor_video_history_apply_success)
            tvStatusTag.background = ContextCompat.getDrawable(
                context,
                com.melvelor.module.R.drawable.shape_green_white
            )

        } else {
            tvStatusTag.setTextColor(ContextCompat.getColor(context, com.melvelor.common.R.color.gray))
            tvStatusTag.text = context.getString(R.string.doctor_video_history_close)
            tvStatusTag.background = ContextCompat.getDrawable(
                context,
                com.melvelor.module.R.drawable.shape_gray_white
            )
        }
        // Width and height are set back to WRAP_CONTENT each time, so the tag sizes to whichever
        // label was just set.
        val tp = tvStatusTag.layoutParams
        tp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        tp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        tvStatusTag.layoutParams = tp
        // circleCrop rounds the avatar, and ic_avatar shows while loading and when the load fails.
        Glide.with(context)
            .load(item.avatar)
            .circleCrop()
            .placeholder(com.melvelor.module.R.drawable.ic_avatar)
            .error(com.melvelor.module.R.drawable.ic_avatar)
            .into(holder.getView<ImageView>(R.id.ivAvatar))
    }
}
