/*
 * Keeps a list of filter tags and draws selected ones with the primary background and white text.
 * Each DoctorFilterFlagEntity carries a type, id, name and selection flag. addAllItems adds whole
 * groups, addItem adds single tags, clearItemsByType drops a group and getSelectedItems reads the
 * chosen tags. All of them edit the adapter's data list in place and then notify the adapter.
 * Types 1 and 2 hold one tag per type, while types 3 and 4 are matched by id. changeStatus keeps
 * the mutually exclusive tag pairs apart by name.
 */
package com.melvelor.module.doctor.view.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.vm.entity.DoctorFilterFlagEntity
import com.orhanobut.logger.Logger

class DoctorFilterFlagAdapter(layoutResId: Int) :
    BaseQuickAdapter<DoctorFilterFlagEntity, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: DoctorFilterFlagEntity) {

        val textView = holder.getView<TextView>(R.id.textView)
        textView.text = item.name

        // Both branches set text colour and background, so a recycled row never keeps the other
        // state.
        if (item.isSelected) {
            textView.setTextColor(ContextCompat.getColor(context, com.melvelor.module.R.color.white))
            textView.background = ContextCompat.getDrawable(context, com.melvelor.module.R.drawable.shape_bg_primary_dark)
        } else {
            textView.background = ContextCompat.getDrawable(context, com.melvelor.module.R.drawable.shape_bg_gray_f3)
            textView.setTextColor(ContextCompat.getColor(context, com.melvelor.module.R.color.default_text_color))
        }

    }

    /**
     * Replaces every tag of the given type with items and always returns true. On an empty adapter
     * the items are simply added.
     */
    fun addAllItems(type: Int, items: MutableList<DoctorFilterFlagEntity>): Boolean {
        if (this.itemCount == 0) {
            this.addData(items)
            return true
        }
        // Removes every existing tag of this type before the new ones go in.
        val datas = this.data
        val iterator = datas.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.type == type) {
                iterator.remove()
            }
        }
        when (type) {
            // Example: data [a (type 1)] with items [all, x] becomes [all, x, a], so the type 4
            // group comes first.
            4 -> { //为了把不限至于第一项，将原有的数据先给出来，在重新添加
                val oldData = this.data
                setNewData(items)
                this.data.addAll(oldData)
            }
            else -> {
                this.data.addAll(items)
            }
        }
        this.notifyDataSetChanged()
        return true
    }

    /**
     * On an empty adapter the tag is added directly. Otherwise an existing tag is looked up, by
     * type for 1 and 2 or by type and id for 3 and 4, and then added or updated. Other types never
     * match, so they are always appended, even when repeated.
     */
    fun addItem(item: DoctorFilterFlagEntity): Boolean {
        Logger.e(item.toString())
        if (this.itemCount == 0) {
            this.addData(item)
            return true
        }
        val result = findItem(item.type, item.id, item.name)
        return addOrUpdateItem(result, item)
    }

    /**
     * Returns false when no tag of this type exists. Type 4 tags stay in the list with their
     * selection cleared; tags of other types are removed.
     */
    fun clearItemsByType(type: Int): Boolean {
        if (this.itemCount == 0) {
            return false
        }
        val data = this.data
        var count = 0
        val iterator = data.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.type == type) {
                count++
                when (type) {
                    4 -> { //为了把不限至于第一项，如果type == 4 为所有,不能remove掉，需要把已选的状态清空
                        next.isSelected = false
                    }
                    else -> {
                        iterator.remove()
                    }
                }

            }
        }
        if (count > 0) {
            this.notifyDataSetChanged()
            return true
        }
        return false
    }

    /**
     * Returns a new list of the selected tags in adapter order.
     */
    fun getSelectedItems(): MutableList<DoctorFilterFlagEntity> {
        val mutableList = mutableListOf<DoctorFilterFlagEntity>()
        this.data.forEach {
            if (it.isSelected) {
                mutableList.add(it)
            }
        }
        return mutableList
    }

    /**
     * Types 1 and 2 match the first tag of that type whatever its id. Types 3 and 4 also need an
     * equal id. All other types return null.
     */
    private fun findItem(type: Int, id: String?, name: String?): FindData? {
        return when (type) {
            1, 2 -> findItemByType(type)
            3, 4 -> findItemById(type, id)
            else -> null
        }
    }

    private fun findItemByType(type: Int): FindData? {
        val datas = this.data
        val size = datas.size
        for (index in 0 until size) {
            val data = datas[index]
            if (data.type == type) {
                return FindData(data, index)
            }
        }
        return null
    }

    private fun findItemById(type: Int, id: String?): FindData? {
        val datas = this.data
        val size = datas.size
        for (index in 0 until size) {
            val data = datas[index]
            if (data.type == type && data.id == id) {
                return FindData(data, index)
            }
        }
        return null
    }

    /**
     * Returns true when it added or changed something. An existing tag is updated in place only
     * when selection, id or name differs. areaId is copied along then, but a difference in areaId
     * alone triggers nothing. Only that row is redrawn.
     */
    private fun addOrUpdateItem(findData: FindData?, item: DoctorFilterFlagEntity): Boolean {
        return if (findData == null) {
            this.addData(item)
            true
        } else if (findData.item.isSelected != item.isSelected || findData.item.id != item.id || findData.item.name != item.name) {
            findData.item.isSelected = item.isSelected
            findData.item.id = item.id
            findData.item.areaId = item.areaId
            findData.item.name = item.name
            this.notifyItemChanged(findData.position)
            true
        } else {
            false
        }
    }

    /**
     * Pairs a matched tag with its index so an update can notify just that row.
     */
    private data class FindData(val item: DoctorFilterFlagEntity, val position: Int)

    //中醫與西醫、男醫生與女醫生互斥，選中其一時取消另一項
    fun changeStatus(entity: DoctorFilterFlagEntity) {
        /**
         * For every tag named like entity that is selected, any selected partner of the fixed pair
         * is cleared; a deselected tag changes nothing. For example, selecting the Western tag
         * while the Chinese one is selected clears the Chinese one. A null name exits the loop at
         * once.
         */
        val name = entity.name
        for (i in data) {
            if (name == null) {
                break
            }
            if (i.name == name) {
                for (index in data) {
                    when {
                        i.name == "中醫" && i.isSelected -> {
                            //中醫與西醫互斥
                            if (index.name == "西醫" && index.isSelected) {
                                index.isSelected = false
                            }
                        }
                        i.name == "西醫" && i.isSelected -> {
                            //西醫與中醫互斥
                            if (index.name == "中醫" && index.isSelected) {
                                index.isSelected = false
                            }
                        }
                        i.name == "男醫生" && i.isSelected -> {
                            //男医生与女医生互斥
                            if (index.name == "女醫生" && index.isSelected) {
                                index.isSelected = false
                            }
                        }
                        i.name == "女醫生" && i.isSelected -> {
                            //女医生与男医生互斥
                            if (index.name == "男醫生" && index.isSelected) {
                                index.isSelected = false
                            }
                        }

                    }
                }
            }
        }
        /**
         * The whole list is refreshed because any row may have been cleared, and this also runs
         * when the name was null.
         */
        notifyDataSetChanged()

    }
}
