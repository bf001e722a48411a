/*
 * Filter option whose value defaults to null; selected is mutable and starts false.
 */
package com.melvelor.module.entity.filter

data class OtherEntity (
    val id:String?,
    val name:String?,
    val value:String? = null,
    var selected:Boolean = false
        )
