/*
 * Binds PlaceEntity rows as text cells and gives the primary dark text color to the row whose id
 * equals the stored selected id, with light black for the others. There is no fallback to the
 * first row, so the selection is only what setSelectedId was given.
 */
package com.melvelor.module.widget.popupwindow

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.module.R
import com.melvelor.module.entity.filter.PlaceEntity

/**
 * 地区项目适配器
 */
class PlaceItemAdapter(layoutResId:Int): BaseQuickAdapter<PlaceEntity, BaseViewHolder>(layoutResId, null) {
    private var selectedId:String? = null

    override fun convert(helper: BaseViewHolder, item: PlaceEntity) {
        val textView = helper.getView<TextView>(R.id.textView)
        textView.text=item.name
       if (selectedId==item.id){
            textView.setTextColor(ContextCompat.getColor(context, com.melvelor.common.R.color.colorPrimaryDark))
        }else{
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_light_black))

        }

    }


    fun setSelectedId(id:String? ){
        // Every row is redrawn so that the previously selected row loses its color.
        selectedId=id
        notifyDataSetChanged()
    }

}
