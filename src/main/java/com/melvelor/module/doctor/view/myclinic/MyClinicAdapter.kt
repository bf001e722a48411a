/*
 * Binds each MyClinicItemEntity to a MyClinicViewHolder row. It does this through one chained call
 * of the holder extensions for avatar, name, date, address and status.
 */
package com.melvelor.module.doctor.view.myclinic

import com.chad.library.adapter.base.BaseQuickAdapter
import com.melvelor.module.doctor.vm.entity.MyClinicItemEntity
import com.melvelor.module.doctor.vm.entity.fullName

class MyClinicAdapter(
   layoutRes: Int
) : BaseQuickAdapter<MyClinicItemEntity, MyClinicViewHolder>(layoutRes) {
    override fun convert(holder: MyClinicViewHolder, item: MyClinicItemEntity) {
        holder.loadAvatar(context, item.avatar)
            .setName(item.fullName())
            .setDate(item.date)
            .setAddress(item.address, item.addressDes)
            .setStatus(context, item.status)
    }
}
