/*
 * A snapshot of one month with a set of marked day numbers, keyed by day of month. Days never
 * marked read false. Its helper uses MonthDisplayHelper's default week start, not
 * CalendarConfig.weekStartOffset.
 */
package app.calendar.view

import android.util.MonthDisplayHelper
import android.util.SparseBooleanArray
import java.util.Calendar

class MonthData(month: Calendar) {

    val calendar: Calendar = month.clone() as Calendar
    val helper = MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH))
    val daysInMonth = helper.numberOfDaysInMonth
    val markedDays = SparseBooleanArray(daysInMonth)

    fun markDay(day: Int) {
        markedDays.put(day, true)
    }

    fun isDayMarked(day: Int): Boolean {
        return markedDays.get(day)
    }
}
