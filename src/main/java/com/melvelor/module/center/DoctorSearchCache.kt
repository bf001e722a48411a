/*
 * Keeps a short list of doctor entries in memory and mirrors it as JSON in the app preferences
 * under one key. saveDoctors trims the list, replaces the in-memory copy and writes it out.
 * getDoctors returns the in-memory list and loads it from preferences only while it is still null.
 * All callers share one instance from getInstance.
 */
package com.melvelor.module.center

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvelor.common.preferences.SnPreferenceManager
import com.melvelor.module.app.ModuleBaseApplication
import com.melvelor.module.entity.doctor.DoctorListItemEntity

/**
 * 医生搜索缓存
 */
class DoctorSearchCache private constructor() {
    private var doctors: MutableList<DoctorListItemEntity>? = null

    private val gson = Gson()

    companion object {
        private const val DOCTOR_SEARCH_CACHE_KEY = "doctor_search_cache_key"
        // Example: saving 8 entries keeps the first 5 in the caller's order. Nothing here reorders
        // the list or removes duplicates.
        private const val CACHE_MAX_SIZE = 5

        /**
         * 单例模式
         */
        @Volatile
        private var instance: DoctorSearchCache? = null
        // Declared nullable, but it returns the Holder instance, which is created once, so every
        // call yields the same object.
        fun getInstance(): DoctorSearchCache? {
            if (instance == null) {
                synchronized(DoctorSearchCache::class) {
                    if (instance == null) {
                        instance = Holder.instance
                    }
                }
            }
            return instance
        }

    }

    private object Holder {
        val instance = DoctorSearchCache()
    }

    /**
     * 保存医生
     */
    fun saveDoctors(doctors: MutableList<DoctorListItemEntity>) {
        var newDoctors = doctors
        // A list of 5 or fewer is kept as the caller's own object, so later changes the caller
        // makes to it show up in getDoctors.
        if (doctors.size > CACHE_MAX_SIZE) {
            newDoctors = newDoctors.take(CACHE_MAX_SIZE).toMutableList()
        }
        this.doctors = newDoctors
        saveCacheToSp(newDoctors)
    }

    /**
     * 获取医生
     */
    fun getDoctors(): List<DoctorListItemEntity>? {
        if (doctors == null) {
            // Stays null when nothing is stored or parsing fails, so the next call reads the
            // preferences again.
            doctors = getCacheFromSp()
        }
        return doctors
    }

    /**
     * 从sp中获取缓存数据
     */
    private fun getCacheFromSp(): MutableList<DoctorListItemEntity>? {
        var list: List<DoctorListItemEntity>? = null
        val preferenceOperator =
            SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
        val result =
            preferenceOperator.getString(DOCTOR_SEARCH_CACHE_KEY, "")
        if (!result.isNullOrEmpty()) {
            try {
                // Builds the generic list type so Gson can rebuild the entities. A parse error is
                // printed and null is returned.
                val entityType = TypeToken.getParameterized(
                    MutableList::class.java, DoctorListItemEntity::class.java
                ).type
                list = gson.fromJson<List<DoctorListItemEntity>>(
                    result,
                    entityType
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return list?.toMutableList()
    }

    /**
     * 保存缓存到sp
     */
    private fun saveCacheToSp(doctors: MutableList<DoctorListItemEntity>?) {
        val preferenceOperator =
            SnPreferenceManager.getDefault(ModuleBaseApplication.appContext)
        val result = this.gson.toJson(doctors)
        preferenceOperator.put(DOCTOR_SEARCH_CACHE_KEY, result)
    }
}
