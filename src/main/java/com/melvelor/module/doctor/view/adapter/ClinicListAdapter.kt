/*
 * Binds each ClinicListItemEntity into a row with its English and Chinese names, address, a tip
 * line and a circular logo. The tip comes from passing a buffer and the clinic's coordinates to
 * addDistance, then handing that buffer to getAllTipText. The logo shows the avatar drawable while
 * loading or when it fails.
 */
package com.melvelor.module.doctor.view.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.module.doctor.R
import com.melvelor.module.entity.doctor.ClinicListItemEntity
import com.melvelor.module.utils.addDistance
import com.melvelor.module.utils.getAllTipText

class ClinicListAdapter(layoutResId: Int) :
    BaseQuickAdapter<ClinicListItemEntity, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: ClinicListItemEntity) {
        // The buffer starts empty, and addDistance fills it from the latitude and longitude before
        // getAllTipText reads it.
        val sb = StringBuffer().apply {
            addDistance(this, item.latitude, item.longitude)
        }
        val allTip = getAllTipText(sb)

        holder.setText(R.id.tvENname, item.en_name)
            .setText(R.id.tvCnName, item.c_name)
            .setText(R.id.tvLocation, item.address)
            .setText(R.id.tvTip, allTip)

        // circleCropTransform crops the logo to a circle; the placeholder and error images are
        // shown uncropped as the drawable itself provides them.
        Glide.with(context)
            .load(item.logo)
            .apply(RequestOptions.circleCropTransform())
            .placeholder(com.melvelor.module.R.drawable.ic_avatar)
            .error(com.melvelor.module.R.drawable.ic_avatar)
            .into(holder.getView<ImageView>(R.id.ivAvatar))
    }
}
