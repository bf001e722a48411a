package com.melvelor.map.eventbus

import com.melvelor.map.vm.entity.MapAddressEntity

/**
 * Send when an address has been selected.
 */
data class AddressSelectEvent(val selectItem: MapAddressEntity, val addresses: List<MapAddressEntity>?)
