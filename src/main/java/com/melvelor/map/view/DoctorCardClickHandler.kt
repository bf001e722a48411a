package com.melvelor.map.view

import android.content.Intent
import android.view.View
import com.melvelor.module.doctor.view.activity.DoctorDetailActivity
import com.melvelor.module.entity.doctor.DoctorDetailEntity

/**
 * Card click does nothing unless booking is allowed. Otherwise it opens DoctorDetailActivity with
 * the doctor id under extra "id".
 */
private class DoctorCardClickHandler(
        private val isCanBook: Boolean,
        private val fragment: MapFragment,
        private val doctor: DoctorDetailEntity
) : (View) -> Unit {
    override fun invoke(v: View) {
        if (!isCanBook) return
        val intent = Intent(fragment.activity, DoctorDetailActivity::class.java)
        intent.putExtra("id", doctor.id)
        fragment.startActivity(intent)
    }
}
