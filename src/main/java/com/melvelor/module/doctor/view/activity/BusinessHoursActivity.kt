/*
 * Shows a doctor's opening hours as a vertical text list. initViews creates the list and its
 * adapter, then initData reads the "doctor" entity from the intent and turns each opening-time
 * entry into one row. initData relies on that adapter already existing, so initViews has to run
 * first.
 */
package com.melvelor.module.doctor.view.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvelor.module.base.vm.BaseVmActivity
import com.melvelor.module.doctor.R
import com.melvelor.module.doctor.view.adapter.TagOrTextAdapter
import com.melvelor.module.entity.doctor.DoctorDetailEntity
import com.melvelor.module.widget.BackTitleBar

/**
 * @description: 营业时间
 *
 */
class BusinessHoursActivity : BaseVmActivity() {
    lateinit var timeRecyclerView: RecyclerView
    private lateinit var backTitleBar: BackTitleBar
    private lateinit var adapter: TagOrTextAdapter
    override fun getLayoutId(): Int = R.layout.activity_business_hours
    override fun getStatusBarView(): View? {
        return requireViewById<BackTitleBar>(R.id.backTitleBar).statusBarView
    }

    override fun initViews() {
        window.setBackgroundDrawableResource(com.melvelor.module.R.color.white)
        timeRecyclerView = findViewById(R.id.timeRecyclerView)
        backTitleBar = findViewById(R.id.backTitleBar)
        timeRecyclerView.layoutManager =
            LinearLayoutManager(this)
        adapter = TagOrTextAdapter(R.layout.item_text_view)
        timeRecyclerView.adapter = adapter
    }

    override fun initData() {
        // A missing extra gives null here, and the list stays empty.
        val doctorData = intent.getSerializableExtra("doctor") as DoctorDetailEntity?
        doctorData?.let {
            it.openingTime?.let {
                val times = arrayListOf<String>()
                it.forEach {
                    val build = StringBuffer()
                    // Each row is built as the day, a full-width colon, then each time followed by
                    // a comma. For example, "Mon" with "9-12" and "14-18" gives "Mon：9-12,14-18,".
                    build.append(it.day).append("：")
                    it.time?.forEach { t ->
                        build.append(t).append(",")
                    }
                    val timeStr = build.toString()
                    if (timeStr.isNotEmpty()) {
                        // Cuts the last character, normally the trailing comma. With no times it
                        // cuts the colon instead, so "Mon：" becomes "Mon".
                        val index = timeStr.length - 1
                        times.add(timeStr.substring(0, index))
                    }
                }
                adapter.setList(times)
            }
        }
    }

    override fun isImmersionBarEnabled(): Boolean = true


    override fun initEvents() {
        backTitleBar.onBackTitleBarClickListener = {
            finish()
        }
    }
}
