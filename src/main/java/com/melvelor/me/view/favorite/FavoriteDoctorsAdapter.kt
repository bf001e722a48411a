/*
 * Binds each favorite-doctor list item into a FavoriteViewHolder row. convert builds the name
 * text, a combined tip line and a location-visibility flag, then pushes them through one chain of
 * holder setters. The tip line is built by getTipText, which appends queue, distance, coupon,
 * health-system and colorectal-cancer fragments to one shared buffer.
 */
package com.melvelor.me.view.favorite

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melvelor.me.R
import com.melvelor.module.entity.doctor.DoctorListItemEntity
import com.melvelor.module.entity.doctor.fullName
import com.melvelor.module.utils.addDistance
import com.melvelor.module.utils.addIsColorectalCancer
import com.melvelor.module.utils.addIsCoupon
import com.melvelor.module.utils.addIsHealthSystem
import com.melvelor.module.utils.addQueue
import com.melvelor.module.utils.doctorNameWithVideo
import com.melvelor.module.utils.getAllTipText

class FavoriteDoctorsAdapter(@LayoutRes layoutResId: Int) : BaseQuickAdapter<DoctorListItemEntity, FavoriteViewHolder>(layoutResId) {
    override fun convert(holder: FavoriteViewHolder, item: DoctorListItemEntity) {
        val tipText = getTipText(item)
        val spannableString: CharSequence =
            if (item.isVideoChat == "1") doctorNameWithVideo(context, item.fullName()) else item.fullName()
        // The location icon and the location text share this flag, so a null, empty or
        // whitespace-only address hides both together.
        val isGoneLocation = item.address.isNullOrEmpty() || item.address.isNullOrBlank()

        holder
            .setSex(context, item)
            .setDoctorType(context, item)
            .setCollection(context, item)
            .loadAvatar(context, item.avatar)
            .setText(R.id.tvName, spannableString)
            .setText(R.id.tvRating, item.score)
            .setText(R.id.tvLocation, item.address)
            .setGone(R.id.ivLocation, isGoneLocation)
            .setGone(R.id.tvLocation, isGoneLocation)
            .setText(R.id.tvType, item.subject)
            .setText(R.id.tvTip, tipText)
    }

    /**
     * Every add helper writes into the same buffer, so the order of these calls fixes the order of
     * the fragments; the filled buffer then goes to getAllTipText, whose result is the row's tip.
     */
    private fun getTipText(item: DoctorListItemEntity): String = StringBuffer().apply {
        addQueue(this, item.queue)
        addDistance(this, item.latitude, item.longitude)
        addIsCoupon(this, item.isCoupon)
        addIsHealthSystem(this, item.isHealthSystem)
        addIsColorectalCancer(this, item.isColorectalCancer)
    }.let { getAllTipText(it) }
}
