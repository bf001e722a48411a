/*
 * Keeps the user's current place, subject and other selections in a process-wide singleton. Each
 * setter stores the given list reference, so later changes the caller makes to that list are seen
 * here. Getters return null until the matching setter has run.
 */
package com.melvelor.module.filter

import com.melvelor.module.entity.filter.OtherEntity
import com.melvelor.module.entity.filter.PlaceEntity
import com.melvelor.module.entity.filter.SubjectEntity

/**
 * 過濾器管理
 */
object FilterManager {

    //點選了分區數據
    private var places: MutableList<PlaceEntity>? = null
    //點選了專長數據
    private var subjects: MutableList<SubjectEntity>? = null
    //點選了其他數據
    private var others: MutableList<OtherEntity>? = null

    fun getPlaces(): MutableList<PlaceEntity>? {
        return places
    }

    fun setPlaces(places: MutableList<PlaceEntity>) {
        this.places = places
    }

    fun getSubjects(): MutableList<SubjectEntity>? {
        return subjects
    }

    fun setSubjects(subjects: MutableList<SubjectEntity>) {
        this.subjects = subjects
    }

    fun getOthers(): MutableList<OtherEntity>? {
        return others
    }

    fun setOthers(others: MutableList<OtherEntity>){
        this.others = others
    }

    fun isPlacesEmpty() : Boolean{
         // Null and empty both give true; the else branch only runs with a size above zero, so
         // this equals isNullOrEmpty.
         return (if(places.isNullOrEmpty()) 0 else places?.size) == 0
    }

    fun isSubjectsEmpty() : Boolean {
        return (if(subjects.isNullOrEmpty()) 0 else subjects?.size) == 0
    }

    fun isOthersEmpty(): Boolean{
        return (if (others.isNullOrEmpty()) 0 else others?.size)==0
    }


}
