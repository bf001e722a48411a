/*
 * A compound view that inflates a title, a weekday header grid and a day grid, then fills them for
 * one month. setMonthYear must run first, because it creates the DateAdapter that setDateList
 * uses. Each call to it replaces that adapter, so signed dates must be passed again afterwards.
 */
package com.melvelor.module.widget.signdate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.module.R

import java.util.Calendar
import java.util.Locale

class SignDateView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private lateinit var tvDate: TextView
    private var onSignedClickListener: ((String?) -> Unit)? = null
    private lateinit var weekSignGridView: SignGridView
    private lateinit var daySignGridView: SignGridView
    /**
     * lateinit and assigned only in setMonthYear, so calling setDateList before it throws.
     */
    private lateinit var dateAdapter: DateAdapter
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_sign_date, this, true)
        tvDate = view.findViewById(R.id.tvDate)
        weekSignGridView = view.findViewById(R.id.weekSignGridView)
        daySignGridView = view.findViewById(R.id.daySignGridView)

    }


    /**
     * 设置年月标题
     *
     * @param timeStamp 时间戳
     */
    fun setMonthYear(timeStamp: String) {
        // Year and month come from the first two dash-separated parts of the yyyy-MM-dd text.
        val time3 = SnTimeUtils.dateTimeYMD(timeStamp).split("-")
        val calendar = Calendar.getInstance()
        var yearInt = calendar.get(Calendar.YEAR)
        var monthInt = calendar.get(Calendar.MONTH) + 1
        if (time3.isNotEmpty()) {
            yearInt = time3[0].toInt()
            monthInt = time3[1].toInt()
        }

        // Locale.UK gives an English month name before the four-digit year, whatever the device
        // language.
        val ymYear = SnTimeUtils.dateTime(timeStamp, "MMMM yyyy", Locale.UK)
        tvDate.text = ymYear
        dateAdapter = DateAdapter(context, yearInt, monthInt)
        weekSignGridView.adapter = WeekAdapter(context)
        daySignGridView.adapter = dateAdapter
    }

    /**
     * 设置签到数据
     *
     * @param dateList 数据源
     */
    fun setDateList(dateList: List<DateEntity>) {
        // Marks the given dates on the current adapter, then hands it this view's listener.
        dateAdapter.setDateList(dateList)
        dateAdapter.onSignedClickListener = onSignedClickListener
    }

}
