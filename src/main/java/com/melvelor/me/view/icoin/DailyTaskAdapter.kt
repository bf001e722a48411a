/*
 * Binds each daily task row with its title, a coin reward prefixed with a plus sign, and a status
 * icon chosen from the task's finish flag. The caller supplies the row layout.
 */
package com.melvelor.me.view.icoin

import android.content.Context
import android.graphics.drawable.Drawable

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.common.ext.getResDrawable
import com.melvelor.me.R
import com.melvelor.me.entity.DailyTaskEntity

class DailyTaskAdapter(layoutRes: Int) :
    BaseQuickAdapter<DailyTaskEntity, BaseViewHolder>(layoutRes) {

    override fun convert(holder: BaseViewHolder, item: DailyTaskEntity) {
        // A null coins value shows as "+0".
        holder.setText(R.id.tvName,item.title)
            .setText(R.id.tvScore,"+"+(item.coins ?: "0"))
            .setImageDrawable(R.id.ivStatus,  getStatusDrawable(context,item.isFinish))
    }

    private fun getStatusDrawable(context: Context, isFinish: String?):Drawable?  {
        // Only the exact string "0" picks the cover icon; null and any other value get the filled
        // icon.
        return context.getResDrawable(if (isFinish == "0") R.drawable.ic_done_cover else R.drawable.ic_done_fill)
    }
}
