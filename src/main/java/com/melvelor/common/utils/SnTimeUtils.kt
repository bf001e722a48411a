/*
 * Converts between timestamp strings in seconds, Date objects and formatted date text, and answers
 * questions about a given year and month. Each call builds its own SimpleDateFormat or Calendar,
 * so no state is shared between calls. Most methods pin the zone to GMT+08, but getTimeStamp, the
 * one-argument dateTime, dateTimeYMDEn and stringToDateTime use the device zone. Timestamp text is
 * multiplied by 1000, and text that is not a number falls back to zero, the epoch.
 */
package com.melvelor.common.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object SnTimeUtils {


    /**
     * 获取yyyy-MM-dd日期的时间戳
     * @return 10 位时间戳
     */
    fun getTimeStamp(): String {
        // 获取当前日期对应的 13 位时间戳
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        var date = Date()
        try {
            // Formatting now as a day string and parsing it back drops the time of day, leaving
            // midnight of today in the device zone.
            date = sdf.parse(sdf.format(date)) ?: Date()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        var tStr = date.time.toString()
        // 取前 10 位 时间戳
        if (tStr.length > 10) {
            // A millisecond count of 13 digits loses its last three, which gives whole seconds;
            // 1234567890123 would become 1234567890.
            tStr = tStr.substring(0, 10)
        }
        return tStr
    }


    /**
     * 格式 yyyy-MM-dd 的当前系统时间
     * @return 格式 yyyy-MM-dd
     */
    fun getSystemTimeDate(): String {
        val formatter =
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date = Date(System.currentTimeMillis())
        // The day is read in GMT+08, so near midnight it can differ from the device's local date.
        formatter.timeZone = TimeZone.getTimeZone("GMT+08")
        return formatter.format(date)
    }

    /**
     * 昨日的日期 yyyy-MM-dd
     * @return 格式 yyyy-MM-dd
     */
    fun getYesterday(): String {
        // The one-day step is taken on a calendar in the device zone, while the result is
        // formatted in GMT+08.
        val calendar = Calendar.getInstance()
        //当前时间减去1天，得到的就是前一天
        calendar.add(Calendar.DATE, -1)
        val formatter =
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        formatter.timeZone = TimeZone.getTimeZone("GMT+08")
        return formatter.format(calendar.time)
    }

    /**
     * 得到指定月的最后一天
     */
    fun currentMonthLastDay(year: Int, month: Int): Int {
        val c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"))
        //把日期设置为当月1号
        c[Calendar.YEAR] = year
        // month is 1-based here; Calendar months start at 0, so month 1 maps to the first month of
        // the year.
        c[Calendar.MONTH] = month - 1
        c[Calendar.DAY_OF_MONTH] = 1
        // roll changes only the day field and wraps within the month, so stepping back from day 1
        // lands on the last day of the same month, for example 30 in a 30-day month.
        c.roll(Calendar.DATE, -1)
        return c[Calendar.DAY_OF_MONTH]
    }

    /**
     * 得到指定月第一天是星期几
     */
    fun fistDayOfWeek(year: Int, month: Int): Int {
        val c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"))
        //把日期设置为当月1号
        c[Calendar.YEAR] = year
        c[Calendar.MONTH] = month - 1
        c[Calendar.DAY_OF_MONTH] = 1
        // Calendar weekdays run from 1 for Sunday to 7 for Saturday.
        return c[Calendar.DAY_OF_WEEK]
    }

    /**
     * 得到指定月最后一天是星期几
     */
    fun currentLastDayOfWeek(year: Int, month: Int): Int {
        val c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"))
        //把日期设置为当月1号
        c[Calendar.YEAR] = year
        c[Calendar.MONTH] = month - 1
        c[Calendar.DAY_OF_MONTH] = 1
        c.roll(Calendar.DATE, -1)
        return c[Calendar.DAY_OF_WEEK]
    }

    /**
     * 上个月的最后一天
     */
    fun lastMonthLastDay(year: Int, month: Int): Int {
        val c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"))
        //把日期设置为当月1号
        c[Calendar.YEAR] = year
        c[Calendar.MONTH] = month - 1
        c[Calendar.DAY_OF_MONTH] = 1
        // Unlike roll, add crosses the month boundary, so day 1 minus one day is the last day of
        // the previous month, e.g. 31 when month is 1.
        c.add(Calendar.DATE, -1)
        return c[Calendar.DAY_OF_MONTH]
    }

    /**
     * 下个月的第一天
     */
    fun nextMonthFirstDay(year: Int, month: Int): Int {
        val c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"))
        //把日期设置为当月1号
        c[Calendar.YEAR] = year
        c[Calendar.MONTH] = month - 1
        c[Calendar.DAY_OF_MONTH] = 1
        // Adding a month to day 1 keeps the day at 1, and that day is what is returned.
        c.add(Calendar.MONTH, 1)
        return c[Calendar.DAY_OF_MONTH]
    }

    /**
     * 格式化成yyyy-MM-dd日期，参数timeStamp 为秒单位
     * @param timeStamp 秒
     * @return 格式 yyyy-MM-dd
     */
    fun dateTimeYMD(timeStamp: String?): String {

        var ti = ""
        // Null, empty and blank input all return an empty string.
        if (!timeStamp.isNullOrEmpty()) {
            if (timeStamp.isNotBlank()) {
                var ts: Long = 0
                try {
                    // Seconds to milliseconds: "86400" becomes 86400000, one day after the epoch;
                    // text that is not a number formats as the epoch's day.
                    ts = timeStamp.toLong() * 1000
                } catch (e: NumberFormatException) {
                    ts = 0
                    e.printStackTrace()
                }

                val dateFormat =
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

                dateFormat.timeZone = TimeZone.getTimeZone("GMT+08:00")
                ti = dateFormat.format(Date(ts))
            }
        }

        return ti
    }

    /**
     * 按 dateFormat 格式化日期，参数timeStamp 为秒单位
     * @param timeStamp 秒
     * @return 格式 dateFormat
     */
    fun dateTime(timeStamp: String?, dateFormat: String, local: Locale = Locale.getDefault()): String {

        var ti = ""
        if (!timeStamp.isNullOrEmpty()) {
            if (timeStamp.isNotBlank()) {
                var ts: Long = 0
                try {
                    ts = timeStamp.toLong() * 1000
                } catch (e: NumberFormatException) {
                    ts = 0
                    e.printStackTrace()
                }


                // The caller picks the pattern and locale, so month and weekday names follow
                // local, while the zone is still GMT+08.
                val mDateFormat = SimpleDateFormat(dateFormat, local)
                mDateFormat.timeZone = TimeZone.getTimeZone("GMT+08:00")

                ti = mDateFormat.format(Date(ts))
            }
        }

        return ti
    }

    /**
     * 将时间戳转化成时间 yyyy-MM-dd HH:mm:ss
     * @param timeStamp 秒
     */
    fun dateTime(timeStamp: String?): String {
        // Only null and empty input return early; blank text reaches toLong and falls back to the
        // epoch.
        if (timeStamp.isNullOrEmpty()) {
            return ""
        }
        var ts: Long = 0
        try {
            ts = timeStamp.toLong() * 1000
        } catch (e: NumberFormatException) {
            ts = 0
            e.printStackTrace()
        }

        // No zone is set here, so the time is shown in the device's default zone.
        val format =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return format.format(Date(ts))
    }

    /**
     * 时间戳转成Date
     * @param timeStamp 秒
     */
    fun timeStampToDate(timeStamp: String?): Date {
        if (timeStamp.isNullOrEmpty()) {
            // A missing value gives the current time, whereas text that is not a number gives the
            // epoch.
            return Date(System.currentTimeMillis())
        }
        var ts: Long = 0
        try {
            ts = timeStamp.toLong() * 1000
        } catch (e: NumberFormatException) {
            ts = 0
            e.printStackTrace()
        }
        return Date(ts)
    }


    /**
     * 格式化成 dd MMM,yyyy 参数timeStamp 秒为单位
     * @param timeStamp 秒
     */
    fun dateTimeYMDEn(timeStamp: String?): String {
        if (timeStamp.isNullOrEmpty()) {
            return ""
        }
        var ts: Long = 0
        try {
            ts = timeStamp.toLong() * 1000
        } catch (e: NumberFormatException) {
            ts = 0
            e.printStackTrace()
        }

        // Locale.UK fixes English month abbreviations whatever the device language; the zone stays
        // the device default.
        val dateFormat =
            SimpleDateFormat("dd MMM,yyyy", Locale.UK)
        return dateFormat.format(Date(ts))
    }


    /**
     * Date转换成 yyyy-MM-dd
     * @param date
     */
    fun getStringDate(date: Date?): String {
        if (date == null) {
            return ""
        }
        val format =
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        format.timeZone = TimeZone.getTimeZone("GMT+08:00")
        return format.format(date)
    }

    /**
     * 获取时间戳 精度到天
     * @param userTime 格式 2022-08-21
     */
    fun stringToDateTime(userTime: String?): String? {

        if (userTime == null || userTime.isEmpty()) {
            return ""
        }

        val sdf =
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        var date: Date? = null
        try {
            // Parsing uses the device zone, so the result is the seconds at local midnight of that
            // day.
            date = sdf.parse(userTime)
            if (date == null) {
                return null
            }

            // 毫秒转为秒级时间戳
            return (date.time / 1000).toString()
        } catch (e: ParseException) {
            // Text that does not parse returns null, while null or empty input returned an empty
            // string.
            e.printStackTrace()
        }

        return null
    }

    /**
     * String转成Date格式
     */
    fun stringChangeDate(str: String?): Date {
        if (str == null || str.isEmpty()) {
            return Date()
        }
        val format =
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        format.timeZone = TimeZone.getTimeZone("GMT+08:00")
        // A ParseException is not caught here and reaches the caller; only a null parse result
        // falls back to now.
        return format.parse(str) ?: Date()
    }

}
