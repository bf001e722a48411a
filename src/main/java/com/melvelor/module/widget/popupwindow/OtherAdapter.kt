/*
 * Binds a list of OtherEntity rows, each a name with a checkbox that mirrors the entity's selected
 * flag, and keeps selection state on the entities themselves. Selection changes by toggling a
 * position, by setting it by id or by resetting all rows, and each change is followed by a
 * refresh. getSelectItem then reads the flags back.
 */
package com.melvelor.module.widget.popupwindow

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.module.R
import com.melvelor.module.entity.filter.OtherEntity
import com.orhanobut.logger.Logger

/**
 *  其他列表适配器
 */
class OtherAdapter(layoutResId:Int): BaseQuickAdapter<OtherEntity, BaseViewHolder>(layoutResId, null) {

    override fun convert(holder: BaseViewHolder, item: OtherEntity) {
        holder.setText(R.id.texView,item.name)
        holder.getView<CheckBox>(R.id.checkbox).let {
            it.isChecked=item.selected
        }
    }


    /**
     * Only the first entity with a matching id changes, and the whole list refreshes even when
     * none matches. Leaving out isSelect clears the flag.
     */
    fun  setSelectedById(id:String,isSelect:Boolean=false){
        for (entity in data){
            if (entity.id==id){
                entity.selected=isSelect
                break
            }
        }
        notifyDataSetChanged()

    }

    /**
     * 设置选中的项目
     */
    fun setSelectPotion(position: Int) {

        var entity =getItem(position)
        // Flips the flag, so tapping the same row twice restores its state.
        entity?.selected = !entity?.selected!!
        notifyItemChanged(position)
    }


    fun getSelectItem(isMap:Boolean): List<OtherEntity>? {
        var list = mutableListOf<OtherEntity>()
        Logger.e("数据 其他："+data)

        // With isMap true only selected entities are kept, otherwise every entity is. For example,
        // three rows with none selected and isMap true give null.
        for (entity in data){
            if (isMap){
                if (entity.selected){
                    list.add(entity)
                }
            }else{
                list.add(entity)
            }
        }
        // An empty result is returned as null rather than as an empty list.
        return if (list.isEmpty()) null else list
    }



    /**
     * 重置选中的项目
     */
    fun reset() {
        // map is used only for its side effect on each item, and its result is discarded.
        data.map { item -> item.selected = false }
        notifyDataSetChanged()
    }
}
