/*
 * Keeps one MonthData per month from startMonth to endMonth inclusive, keyed by the YYYY/MM string
 * from CalendarConfig.formatMonth. setRange must run first: it recounts the months and rebuilds
 * the map, discarding earlier marks. markDate and getMonth look a month up by that key, so dates
 * outside the range are skipped or return null.
 */
package app.calendar.view

import java.util.Calendar
import java.util.LinkedHashMap

object MonthCache {
    var startMonth: Calendar = Calendar.getInstance()
        private set
    var endMonth: Calendar = Calendar.getInstance()
        private set
    var monthCount: Int = 0
        private set
    private var months: LinkedHashMap<String, MonthData> = LinkedHashMap()

    fun markDate(mDate: Calendar) {
        val mDateSTR = CalendarConfig.formatDate(mDate, CalendarConfig.DATE_TYPE_YYYY_MM_DD)
        if (mDateSTR.isNotEmpty()) {
            // The first seven characters of YYYY/MM/DD are YYYY/MM, the same text formatMonth
            // produces for a month key.
            val target = months.get(mDateSTR.substring(0, 7))
            target?.markDay(mDate.get(Calendar.DAY_OF_MONTH))
        }

    }


    fun generateMonths() {
        // Cloned so startMonth itself is not advanced. MonthData clones its argument too, so
        // moving cursor leaves the stored months unchanged.
        val cursor = startMonth.clone() as Calendar
        for (i in 0 until monthCount) {
            val monthKey = CalendarConfig.formatMonth(cursor, CalendarConfig.MONTH_TYPE_YYYY_MM)!!
            val newMonth = MonthData(cursor)
            months.put(monthKey, newMonth)
            cursor.add(Calendar.MONTH, 1)
        }
    }

    fun getMonthByKey(monthKey: String?): MonthData? {
        return months.get(monthKey)
    }

    fun getMonth(monthCalendar: Calendar): MonthData? {
        val monthKey = CalendarConfig.formatMonth(monthCalendar, CalendarConfig.MONTH_TYPE_YYYY_MM)
        return getMonthByKey(monthKey)
    }

    fun setRange(startMonth: Calendar, endMonth: Calendar) {
        this.startMonth = startMonth
        this.endMonth = endMonth
        this.monthCount = CalendarConfig.countMonths(startMonth, endMonth)
        months = LinkedHashMap(monthCount)
        generateMonths()
    }

    /**
     * Checks at month granularity, inclusive of both end months, and never reads the day field.
     */
    fun isInRange(mDate: Calendar): Boolean {
        val year = mDate.get(Calendar.YEAR)
        val month = mDate.get(Calendar.MONTH)

        if ((year < startMonth.get(Calendar.YEAR) || year > endMonth.get(Calendar.YEAR))) {
            return false
        } else if (year == startMonth.get(Calendar.YEAR) && month < startMonth.get(Calendar.MONTH)) {
            return false
        } else if (year == endMonth.get(Calendar.YEAR) && month > endMonth.get(Calendar.MONTH)) {
            return false
        }
        return true
    }
}
