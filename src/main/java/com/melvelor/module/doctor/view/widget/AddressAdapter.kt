/*
 * Binds each AddressItemEntity to one row of the given layout, putting its address and its
 * description into two text views.
 */
package com.melvelor.module.doctor.view.widget

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.module.doctor.R
import com.melvelor.module.entity.doctor.AddressItemEntity

class AddressAdapter(layoutResId: Int) : BaseQuickAdapter<AddressItemEntity, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: AddressItemEntity) {
        // setText returns the holder, so the two calls chain.
        holder.setText(R.id.tvLocation, item.address)
            .setText(R.id.tvLocationTip, item.addressDescribe)
    }
}
