package com.melvelor.module.widget.signdate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.melvelor.module.R

import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

/**
 * Header row of the month grid: the week days from Sunday to Saturday, in the same English as the
 * month title.
 */
class WeekAdapter(val context: Context) : BaseAdapter() {
    private val weekDays = DateFormatSymbols(Locale.UK).shortWeekdays

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_gv, parent, false)
        view.findViewById<TextView>(R.id.tvWeek).text = getItem(position)
        return view
    }

    override fun getItem(position: Int): String {
        return weekDays[Calendar.SUNDAY + position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return 7
    }
}
