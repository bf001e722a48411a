/*
 * Binds each AddressItemEntity into a list row. The row shows the address text, plus a description
 * line that is hidden when empty. A phone icon's drawable shows whether a phone number is present.
 */
package com.melvelor.module.doctor.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.module.doctor.R
import com.melvelor.module.entity.doctor.AddressItemEntity

class AddressAdapter(layoutResId: Int) :
    BaseQuickAdapter<AddressItemEntity, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: AddressItemEntity) {
        holder.setText(R.id.tvLocation, item.address)
            .setGone(
                R.id.tvLocationTip,
                item.addressDescribe.isNullOrEmpty()
            )
            .setText(R.id.tvLocationTip, item.addressDescribe)

        // An empty or null phone shows the disabled icon. Both branches set the image so a
        // recycled row never keeps the previous item's icon.
        if (item.phone.isNullOrEmpty()) {
            holder.setImageResource(R.id.ivPhone, R.drawable.ic_phone_disable)
        } else {
            holder.setImageResource(R.id.ivPhone, R.drawable.ic_phone)
        }
    }
}
