/*
 * Backs the row of removable filter chips on the map. The public data list holds the chips.
 * Callers can replace it whole, merge chips by type or drop chips by type. Each method here ends
 * with a full notifyDataSetChanged, unless nothing changed. Each bound chip reports a tap on its
 * close button to the listener with its position, and the listener decides what to remove.
 */
package com.melvelor.map.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.common.ext.onClick
import com.melvelor.map.R
import com.melvelor.map.vm.entity.MapFlagEntity

/**
 * 地圖 filter 標籤
 */
class FlagAdapter : RecyclerView.Adapter<FlagAdapter.ViewHolder>() {
    /**
     * Left public and mutable so the fragment can edit it directly and pass it on as a parcelable
     * list. Direct edits need their own notifyDataSetChanged.
     */
    val data = arrayListOf<MapFlagEntity>()
    private var onItemChildClickListener: ((Int) -> Unit)? = null

    fun setOnItemChildClickListener(listener: (Int) -> Unit) {
        this.onItemChildClickListener = listener
    }

    fun setNewData(items: List<MapFlagEntity>) {
        this.data.clear()
        this.data.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Replaces every chip of one type with items, and an empty items list leaves the old chips in
     * place. Example: chips of types 1 and 2 plus new type 2 items keep the type 1 chip and swap
     * out the type 2 chips.
     */
    fun addItemsByType(type: Int, items: List<MapFlagEntity>) {
        if (items.isEmpty()) return
        if (itemCount == 0) {
            this.data.addAll(items)
            notifyDataSetChanged()
        } else {
            //移除該 type 所有 items
            this.data.iterator().apply {
                while (hasNext()) {
                    val item = next()
                    if (item.type == type) {
                        remove()
                    }
                }
            }
            this.data.addAll(items)
            notifyDataSetChanged()
        }
    }

    fun remove(position: Int) {
        data.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * Counts removals so that an unchanged list triggers no refresh.
     */
    fun clearItemsByType(type: Int) {
        var remove = 0
        data.iterator().apply {
            while (hasNext()) {
                val item = next()
                if (item.type == type) {
                    remove()
                    ++remove
                }
            }
        }
        if (remove > 0) notifyDataSetChanged()
    }

    fun clear() {
        data.clear()
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName = itemView.findViewById<TextView>(R.id.tvFlagName)
        private val ivBtnClose = itemView.findViewById<ImageView>(R.id.btnClose)

        fun convert(item: MapFlagEntity?, position: Int, adapter: FlagAdapter) {
            item?.let {
                tvName.text = it.name

                // The position is captured at bind time. The full refresh after each removal
                // rebinds the chips with their current positions.
                ivBtnClose.onClick {
                    adapter.onItemChildClickListener?.invoke(position)
                }
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_map_flag, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.convert(data[position], position, this)
    }
}
