/*
 * Buyer and bill fields for the order screen; tel and both dates may be null.
 */
package com.melvelor.me.view.shopping

data class UserInfo(
    val name: String = "",
    val tel: String? = null,
    val address: String = "",
    val billNumber: String = "",
    val deliveryDate: String? = null,
    val bookDate: String? = null,
)
