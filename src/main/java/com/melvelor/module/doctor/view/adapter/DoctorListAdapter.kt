/*
 * Binds each DoctorListItemEntity into a doctor-list row with capability tags, subject, gender and
 * medical-class tags, a favourite icon, a combined tip line, name, rating, address and a round
 * avatar. Flags arrive as values compared with the string "1". The tip line is built by appending
 * into one StringBuffer through the utils helpers and is read back only after every append. Each
 * tag branch sets visibility as well as style, so a recycled row takes the new item's state
 * instead of keeping the previous one.
 */
package com.melvelor.module.doctor.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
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

class DoctorListAdapter(layoutResId: Int) : BaseQuickAdapter<DoctorListItemEntity, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: DoctorListItemEntity) {
        val isCanQueueTv: TextView = holder.getView(R.id.isCanQueueTv)
        val isVideoTv: TextView = holder.getView(R.id.isVideoTv)
        val isCanBookingTv: TextView = holder.getView(R.id.isBookingTv)
        val tvType1: TextView = holder.getView(R.id.tvType1)
        // The three tag labels are reset from module strings on every bind; only their colour and
        // visibility depend on the item.
        isCanQueueTv.text = context.getString(com.melvelor.module.R.string.is_can_queue)
        isVideoTv.text = context.getString(com.melvelor.module.R.string.is_video)
        isCanBookingTv.text = context.getString(com.melvelor.module.R.string.is_can_booking)

        // A null subject hides the tag, but an empty string still shows it with no text.
        item.subject?.let {
            tvType1.text = item.subject
            tvType1.visibility = View.VISIBLE
        } ?: run {
            tvType1.visibility = View.GONE
        }
        // Calling toString on the nullable result turns a missing booking into "null", which falls
        // to the hidden branch. A flag stored as the number 1 or the string "1" both match.
        if (item.booking?.isBooking.toString() == "1") {
            isCanBookingTv.background = ContextCompat.getDrawable(context, com.melvelor.module.R.drawable.shape_bg_green)
            isCanBookingTv.setTextColor(ContextCompat.getColor(context, com.melvelor.module.R.color.white))
            isCanBookingTv.visibility = View.VISIBLE
        } else {
            isCanBookingTv.background = ContextCompat.getDrawable(context, com.melvelor.module.R.drawable.shape_bg_gray_f3)
            isCanBookingTv.setTextColor(ContextCompat.getColor(context, com.melvelor.common.R.color.gray))
            isCanBookingTv.visibility = View.GONE
        }

        if (item.isVideoChat == "1") {
            isVideoTv.background = ContextCompat.getDrawable(context, com.melvelor.module.R.drawable.shape_bg_green)
            isVideoTv.setTextColor(ContextCompat.getColor(context, com.melvelor.module.R.color.white))
            isVideoTv.visibility = View.VISIBLE
        } else {
            isVideoTv.background = ContextCompat.getDrawable(context, com.melvelor.module.R.drawable.shape_bg_gray_f3)
            isVideoTv.setTextColor(ContextCompat.getColor(context, com.melvelor.common.R.color.gray))
            isVideoTv.visibility = View.GONE
        }

        // Unlike the booking check, a null queueData or isQueue gives null here, which also fails
        // the comparison and hides the tag.
        if (item.queueData?.isQueue?.toString() == "1") {
            isCanQueueTv.background = ContextCompat.getDrawable(context, com.melvelor.module.R.drawable.shape_bg_green)
            isCanQueueTv.setTextColor(ContextCompat.getColor(context, com.melvelor.module.R.color.white))
            isCanQueueTv.visibility = View.VISIBLE
        } else {
            isCanQueueTv.background = ContextCompat.getDrawable(context, com.melvelor.module.R.drawable.shape_bg_gray_f3)
            isCanQueueTv.setTextColor(ContextCompat.getColor(context, com.melvelor.common.R.color.gray))
            isCanQueueTv.visibility = View.GONE
        }
        // Only the resource is picked here; the drawable is applied later in the holder chain on
        // ivbCollection.
        val isFavoriteRes = if (item.isFavorite == "1") {
            com.melvelor.module.R.drawable.ic_collection_fill
        } else {
            com.melvelor.module.R.drawable.ic_collection_gray
        }
        val isFavoriteDrawable = ContextCompat.getDrawable(context, isFavoriteRes)

        val tvSex: TextView = holder.getView(R.id.tvSex)
        // Only "1" and "2" show the gender tag, with the label and colour chosen for each.
        tvSex.visibility = if (item.gender == "1" || item.gender == "2") View.VISIBLE else View.GONE
        if (item.gender == "1") {
            tvSex.text = context.getString(com.melvelor.module.R.string.male)
            tvSex.background = ContextCompat.getDrawable(
                context,
                com.melvelor.module.R.drawable.shape_bg_dark_blue
            )
        } else if (item.gender == "2") {
            tvSex.text = context.getString(com.melvelor.module.R.string.female)
            tvSex.background = ContextCompat.getDrawable(
                context,
                com.melvelor.module.R.drawable.shape_bg_dark_red
            )
        }
        val tvDoctorType: TextView = holder.getView(R.id.tvDoctorType)
        // Only "1" gives the Chinese-medicine label; any other value, null included, shows the
        // western label on the green background.
        if (item.medicalClass == "1") {
            tvDoctorType.background = ContextCompat.getDrawable(
                context,
                com.melvelor.module.R.drawable.shape_bg_light_green
            )
            tvDoctorType.text = context.getString(com.melvelor.module.R.string.doctor_chinese)
        } else {
            tvDoctorType.background = ContextCompat.getDrawable(
                context,
                com.melvelor.module.R.drawable.shape_bg_green
            )
            tvDoctorType.text = context.getString(com.melvelor.module.R.string.doctor_western)
        }

        // This buffer is shared by the add helpers below, each appending its own part, so their
        // order is the order of the tip text.
        val buffer = StringBuffer()
        // The queue position is appended only when the same flag that shows isCanQueueTv is "1".
        item.queueData?.let { queueData ->
            if(queueData.isQueue.toString()=="1") {
                addQueue(buffer, item.queue)
            }
        }

        addDistance(
            buffer,
            item.latitude,
            item.longitude
        )
        addIsCoupon(buffer, item.isCoupon)
        addIsColorectalCancer(buffer, item.isColorectalCancer)
        addIsHealthSystem(buffer, item.isHealthSystem)
        // Read only after all helpers have written to the buffer; a helper called after this line
        // would not reach tvTip.
        val tip = getAllTipText(buffer)
        // The name gets the video marker under the same isVideoChat check as isVideoTv. The pin
        // icon and address text hide together when the address is null, empty or whitespace only.
        holder
            .setText(
                R.id.tvName,
                if (item.isVideoChat == "1") {
                    doctorNameWithVideo(context, item.fullName())
                } else {
                    item.fullName()
                }
            )
            .setText(R.id.tvRating, item.score)
            .setText(R.id.tvLocation, item.address)
            .setGone(
                R.id.ivLocation,
                item.address.isNullOrEmpty() || item.address.isNullOrBlank()
            )
            .setGone(
                R.id.tvLocation,
                item.address.isNullOrEmpty() || item.address.isNullOrBlank()
            )
            .setText(R.id.tvType, item.subject)
            .setText(R.id.tvTip, tip)
            .setImageDrawable(
                R.id.ivbCollection, isFavoriteDrawable
            )
        // The avatar is cropped to a circle, and ic_avatar fills the view while loading and when
        // the load fails.
        Glide.with(context)
            .load(item.avatar)
            .apply(RequestOptions.circleCropTransform())
            .placeholder(com.melvelor.module.R.drawable.ic_avatar)
            .error(com.melvelor.module.R.drawable.ic_avatar)
            .into(holder.getView<ImageView>(R.id.ivAvatar))
    }

}
