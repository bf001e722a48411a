/*
 * Wraps a reassignable, non-null list of mapLLEntity coordinate entries.
 */
package com.melvelor.map.vm.entity

data class Mapitems(
    var  items:List<mapLLEntity>
)
