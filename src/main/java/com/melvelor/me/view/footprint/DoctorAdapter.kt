/*
 * Shows each doctor record in a recycled list row. The library calls convert for each bound
 * position, and the chained holder calls fill in the avatar, full name, subject, doctor type, date
 * and gender.
 */
package com.melvelor.me.view.footprint

import com.chad.library.adapter.base.BaseQuickAdapter
import com.melvelor.me.entity.DoctorEntity
import com.melvelor.me.entity.fullName

class DoctorAdapter(layoutRes: Int) : BaseQuickAdapter<DoctorEntity, DoctorViewHolder>(layoutRes) {

    override fun convert(holder: DoctorViewHolder, item: DoctorEntity) {
        holder
            .loadAvatar(context, item.avatar)
            .setName(item.fullName())
            .setSubject(item.subject)
            .setDoctorType(context, item.doctorType)
            .setDate(item.date)
            .setGender(context, item.gender)
    }

}
