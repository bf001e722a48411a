/*
 * Binds each address search result to one item_map_location row, writing only its address into
 * tvLocation.
 */
package com.melvelor.map.view.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvelor.map.R
import com.melvelor.map.vm.entity.MapAddressEntity

/**
 * 地址搜索结果
 */
class LocationAdapter :
    BaseQuickAdapter<MapAddressEntity, BaseViewHolder>(R.layout.item_map_location) {

    override fun convert(holder: BaseViewHolder, item: MapAddressEntity) {
        holder.setText(R.id.tvLocation, item.address)
    }
}
