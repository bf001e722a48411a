/*
 * Binds each MedicineEntity to a list row, showing its name and an interval text taken from
 * intervalDescription when present, else from an interval-code lookup.
 */
package com.melvelor.me.view.emr.regularmedicine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.me.R
import com.melvelor.me.entity.MedicineEntity

class MedicineAdapter(layoutRes: Int) : BaseQuickAdapter<MedicineEntity, BaseViewHolder>(layoutRes) {
    override fun convert(holder: BaseViewHolder, item: MedicineEntity) {
        // Interval codes "1" to "4" map to string resources; any other code, including null,
        // yields "" so the row shows no interval.
        val value = when (item.interval) {
            "1" -> context.getString(R.string.once_day)
            "2" -> context.getString(R.string.twice_day)
            "3" -> context.getString(R.string.three_hours_day)
            "4" -> context.getString(R.string.four_hours_day)
            else -> ""
        }
        holder.setText(R.id.tvName, item.name)
            .setText(R.id.tvInterval, item.intervalDescription ?: value)
    }
}
