/*
 * Carries a typed map flag between Android components through a Parcel. The Parcel constructor and
 * writeToParcel handle the five fields in one fixed order: type, name, id, groupId, value.
 */
package com.melvelor.map.vm.entity

import android.os.Parcel
import android.os.Parcelable

data class MapFlagEntity(
    val type: Int = 0,
    val name: String? = "",
    val id:String? = null,
    val groupId:String?=null,
    val value:String?= null,
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. If the order differs, string
     * values land in the wrong fields without any error.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(name)
        parcel.writeString(id)
        parcel.writeString(groupId)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this factory by the name CREATOR when it rebuilds instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MapFlagEntity> {
        override fun createFromParcel(parcel: Parcel): MapFlagEntity {
            return MapFlagEntity(parcel)
        }

        override fun newArray(size: Int): Array<MapFlagEntity?> {
            return arrayOfNulls(size)
        }
    }
}
