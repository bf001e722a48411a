/*
 * Pairs a picture list with an index, and is Serializable.
 */
package com.melvelor.module.doctor.vm.entity

import java.io.Serializable

data class PictureEntity(val index:Int,val list:List<String>):Serializable
