/*
 * Binds PlaceEntity rows as 16sp text cells and highlights one row, with white text on the primary
 * dark color, by comparing each row's id with a selected id. When no id has been set,
 * getSelectedId falls back to the first row's id and stores it, so the first row shows as
 * selected.
 */
package com.melvelor.module.widget.popupwindow

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.module.R
import com.melvelor.module.entity.filter.PlaceEntity

/**
 * 地区适配器
 */
class PlaceAdapter(layoutResId:Int): BaseQuickAdapter<PlaceEntity, BaseViewHolder>(layoutResId, null) {
    private var selectedId:String?=null

    override fun convert(helper: BaseViewHolder, item: PlaceEntity) {
        val textView = helper.getView<TextView>(R.id.textView)
        textView.textSize=16f
        textView.text=item.name
        if (getSelectedId()==item.id){
            textView.setTextColor(ContextCompat.getColor(context, R.color.white))
            textView.setBackgroundColor(ContextCompat.getColor(context, com.melvelor.common.R.color.colorPrimaryDark))

        }else{
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_light_black))
            textView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))

        }

    }


    fun setSelectedId(id:String? ){
        // Passing null drops the choice, so the next getSelectedId falls back to the first row
        // again.
        selectedId=id
        notifyDataSetChanged()
    }

    fun getSelectedId():String?{
        if (selectedId!=null){
            return selectedId
        }

        // An empty or null list yields null and caches nothing.
        if (data.isNullOrEmpty())return null

        // The fallback is cached and stays the selection even if the data is later replaced, until
        // setSelectedId is called.
        selectedId=data[0]?.id
        return selectedId
    }
}
