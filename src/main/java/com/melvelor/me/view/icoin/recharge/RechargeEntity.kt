/*
 * Holds one recharge package as an id, an iCoin amount and a price.
 */
package com.melvelor.me.view.icoin.recharge

data class RechargeEntity(val id:Int = -1,val icoin:String = "", val money:String = "")
