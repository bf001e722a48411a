/*
 * Builds the day cells for a monthly sign-in calendar grid and draws them, marking signed days.
 * The constructor fills dateList once, with trailing days of the previous month, every day of the
 * requested month, then leading days of the next month, each keyed by a zero-padded yyyy-MM-dd
 * string. setDateList later sets status on entries whose date equals one it is given, then asks
 * the grid to redraw. getView styles each cell from its own status and its neighbours' status,
 * drawing connector lines between consecutive signed cells, and reports taps through
 * onSignedClickListener.
 */
package com.melvelor.module.widget.signdate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.melvelor.common.utils.SnTimeUtils
import com.melvelor.module.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateAdapter(val context: Context, year: Int, month: Int) : BaseAdapter() {
    /**
     * The listener is read when a cell is tapped, not when it is bound, so it may be assigned
     * after the grid is shown. While it is null, taps do nothing.
     */
    var onSignedClickListener: ((String?) -> Unit)? = null

    /**
     * Stored on the item view's tag. getView still looks up every view again on each bind.
     */
    inner class ViewHolder {
        var layout: ConstraintLayout? = null
        var tv: TextView? = null
        var leftLine: View? = null
        var rightLine: View? = null
    }

    /**
     * Holds the cells in fixed order: previous-month padding, requested month, next-month padding.
     * Positions map directly to grid cells and do not change after construction; only status does.
     */
    private val dateList = mutableListOf<DateEntity>() // 数据源

    init {
        val calendar: Calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = year
        // month is taken as 1-12, so it is shifted to Calendar's 0-based field. currentMonth
        // converts it back.
        calendar[Calendar.MONTH] = month - 1
        calendar[Calendar.DAY_OF_MONTH] = 1
        val currentYear: Int = calendar[Calendar.YEAR]
        val currentMonth: Int = calendar[Calendar.MONTH] + 1

        var lastYear = currentYear
        var lastMonth = currentMonth - 1

        // Wraps around the year. For month 1 the previous month is 12 of year-1, and below, for
        // month 12 the next month is 1 of year+1.
        if (lastMonth == 0) {
            lastYear = currentYear - 1
            lastMonth = 12
        }
        var nextYear = currentYear
        var nextMonth = currentMonth + 1
        if (nextMonth > 12) {
            nextYear = currentYear + 1
            nextMonth = 1
        }

        val lastMonthLastDay = SnTimeUtils.lastMonthLastDay(year, month)

        dateList.clear()
        // Walks backward from the previous month's last day, then reverses the list. For example,
        // emptyDayCount 3 and lastMonthLastDay 30 add 30, 29, 28, which reverse to 28, 29, 30
        // ahead of the 1st. The reverse must run before the current month is added, or those days
        // would be reversed too.
        val emptyDayCount: Int = SnTimeUtils.fistDayOfWeek(year, month) - 1
        for (i in 0 until emptyDayCount) {
            val itemDay: Int = lastMonthLastDay - i
            val date: String = "${lastYear}-${dateStyle(lastMonth)}-${dateStyle(itemDay)}"
            dateList.add(DateEntity(date, itemDay, false))
        }
        dateList.reverse()

        val currentMonthLastDay = SnTimeUtils.currentMonthLastDay(year, month)
        for (j in 0 until currentMonthLastDay) {
            val day: Int = j + 1
            val date: String = "${currentYear}-${dateStyle(currentMonth)}-${dateStyle(day)}"
            dateList.add(DateEntity(date, day, false))
        }

        val nextMonthFirstDay = SnTimeUtils.nextMonthFirstDay(year, month)
        // Pads the final row. If currentLastDayOfWeek returns 5, two cells follow, numbered
        // nextMonthFirstDay and nextMonthFirstDay + 1.
        val lastDayOfWeek =
            7 - SnTimeUtils.currentLastDayOfWeek(year, month) //如果1号在周日，最后一天在周五，那么就需要补上周六这一天
        for (k in 0 until lastDayOfWeek) {
            val day = k + nextMonthFirstDay
            val date: String = "${nextYear}-${dateStyle(nextMonth)}-${dateStyle(day)}"
            dateList.add(DateEntity(date, day, false))
        }
    }

    /**
     * 显示数据
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View? = convertView
        val viewHolder: ViewHolder
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_gv, null)
            viewHolder = ViewHolder()
            view?.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolder
        }
        // Views are looked up on every bind, so the holder is refreshed even when convertView is
        // recycled.
        viewHolder.layout =
            view?.findViewById<ConstraintLayout>(R.id.layout)
        viewHolder.tv = view?.findViewById<TextView>(R.id.tvWeek)
        viewHolder.leftLine = view?.findViewById<View>(R.id.leftLine)
        viewHolder.rightLine = view?.findViewById<View>(R.id.rightLine)

        // Lines, background and text color are set in both status branches, because a recycled
        // view still carries the previous cell's styling.
        val dateEntity = dateList[position]
        viewHolder.tv?.text = dateEntity.day.toString()
        if (dateEntity.day == 0) viewHolder.layout?.visibility =
            View.GONE //如果日期为0，则隐藏这个条目


        if (dateEntity.status) { //当前位置是否签到
            var lastEntity: Boolean = false

            // Neighbours are found by list position, so a signed day links to the cells before and
            // after it in the grid. The Sunday and Saturday checks below then treat those days as
            // row start and row end and cut the link there.
            val prePosition = position - 1
            if (prePosition >= 0) {
                lastEntity = dateList[prePosition].status
            }

            var nextEntity: Boolean = false
            val nextPosition = position + 1
            if (nextPosition <= dateList.size - 1) {
                nextEntity = dateList[nextPosition].status
            }


            if (lastEntity && nextEntity) {
                viewHolder.leftLine?.visibility = View.VISIBLE
                viewHolder.rightLine?.visibility = View.VISIBLE
            } else if (!lastEntity && nextEntity) {
                viewHolder.leftLine?.visibility = View.GONE
                viewHolder.rightLine?.visibility = View.VISIBLE
            } else if (lastEntity && !nextEntity) {
                viewHolder.leftLine?.visibility = View.VISIBLE
                viewHolder.rightLine?.visibility = View.GONE
            } else {
                viewHolder.leftLine?.visibility = View.GONE
                viewHolder.rightLine?.visibility = View.GONE
            }

            // Parses the cell's own date string, so this also works for padding days from adjacent
            // months.
            if (isSunday(dateEntity.date)) {
                viewHolder.leftLine?.visibility = View.GONE
            }
            if (isSaturday(dateEntity.date)) {
                viewHolder.rightLine?.visibility = View.GONE
            }
            viewHolder.tv?.background =
                ContextCompat.getDrawable(context, R.drawable.bg_ellipse_sign_blue)
            viewHolder.tv?.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            viewHolder.leftLine?.visibility = View.GONE
            viewHolder.rightLine?.visibility = View.GONE
            viewHolder.tv?.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            viewHolder.tv?.setTextColor(ContextCompat.getColor(context, R.color.text_light_gray))
        }
        // Padding cells are clickable too and report their own month's date.
        view?.setOnClickListener { onSignedClickListener?.invoke(dateEntity.date) }
        return view!!
    }

    override fun getItem(position: Int): Any {
        return dateList[position]
    }

    override fun getItemId(position: Int): Long {
        // The day of month repeats between padding and current-month cells, so ids can be equal
        // within the list.
        return dateList[position].day.toLong()
    }

    override fun getCount(): Int {
        return dateList.size
    }

    /**
     * Matches by exact string equality, so incoming dates must use the same zero-padded yyyy-MM-dd
     * form, and dates outside the grid are ignored. Status is only ever set to true, so earlier
     * marks stay. Cost is the product of both list sizes.
     */
    fun setDateList(list: List<DateEntity>) {
        for (bean in dateList) {
            for (bean2 in list) {
                if (bean.date == bean2.date) {
                    bean.status = true
                }
            }
        }
        notifyDataSetChanged()
    }
    // 一位数前拼接0
    private fun dateStyle(value: Int): String {
        // For example, 7 becomes "07" and 12 stays "12". This keeps keys in the form compared by
        // setDateList.
        return if (value < 10) "0${value}" else value.toString()
    }

    // 是否是周日
    private fun isSunday(date: String?): Boolean {
        var isSunday = false
        if (date != null) {
            // The pattern matches the strings built in init.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val calendar: Calendar = Calendar.getInstance()
            try {
                val date: Date = simpleDateFormat.parse(date)!!
                calendar.time = date
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            if (calendar[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY) {
                isSunday = true
            }
        }
        return isSunday
    }

    // 是否是周六
    private fun isSaturday(date: String?): Boolean {
        var isSaturday = false
        if (date != null) {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val calendar: Calendar = Calendar.getInstance()
            try {
                val date: Date = simpleDateFormat.parse(date)!!
                calendar.time = date
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            if (calendar[Calendar.DAY_OF_WEEK] == Calendar.SATURDAY) {
                isSaturday = true
            }
        }
        return isSaturday
    }
}
