/*
 * Process-wide holder for the last assigned address and coordinates, each null until set.
 */
package com.melvelor.module.center

object LocationCenter {
    var address: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
}
