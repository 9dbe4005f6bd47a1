/*
 * Holds the calendar's shared state and styling as one singleton, and supplies the date arithmetic
 * the views lay out with. Its grid math walks months with MonthDisplayHelper using
 * weekStartOffset, treating the whole span as one continuous list of week rows. countWeeks,
 * getRowOfDate, getMonthByOffset and getDayInWeek convert between a date and a global row index,
 * so they must all see the same weekStartOffset. Selection state lives in selectedDate,
 * rangeStart/rangeEnd and the rangeDates map. Multi-select toggles one key of that map at a time,
 * while range mode rebuilds it wholesale, and both key days by the DD_MM_YYYY string from
 * formatDate.
 */
package app.calendar.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.format.DateFormat
import android.util.DisplayMetrics
import android.util.Log
import android.util.MonthDisplayHelper
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.LinkedHashSet

@SuppressLint("StaticFieldLeak")
object CalendarConfig {
    const val MODE_RANGE = 1

    const val DATE_TYPE_DD_MM_YYYY = 20
    const val DATE_TYPE_MM_DD_YYYY = 30
    const val DATE_TYPE_YYYY_MM_DD = 10

    const val MONTH_TYPE_YYYY_MM = 100
    const val MONTH_TYPE_MMMM_YYYY = 200

    var headerHeight = 0
    var rowHeight = 0
    var cellPadding = 0
    var titleTextSize = 0f
    var dayTextSize = 0f
    var weekTextSize = 0f
    var dividerColor = 0
    var rangeColor = 0
    var todayColor = 0
    var selectedColor = 0
    var selectedTextColor = 0
    var headerTextColor = 0
    var normalTextColor = 0
    var disabledTextColor = 0
    var titleBarColor = 0
    var dayTypeface: Typeface? = null
    var titleTypeface: Typeface? = null

    var pageDate: Calendar = Calendar.getInstance()
    /**
     * Passed to every MonthDisplayHelper in this object as its first weekday. Changing it changes
     * how many rows a month needs and which row each day falls in.
     */
    var weekStartOffset = Calendar.MONDAY
    var selectedDate: Calendar = Calendar.getInstance()
    /**
     * The reference "today" for isBeforeToday, isAfterToday and isToday. It is captured when the
     * object is first initialized and moves only if reassigned.
     */
    var currentDate: Calendar = Calendar.getInstance()
    var firstDayOfWeek = Calendar.SUNDAY
    var mode = MODE_RANGE
    var rangeEnabled: Boolean = false

    var rangeEnd: Calendar? = null
    var rangeStart: Calendar? = null

    val rangeList = ArrayList<Calendar>()
    val selectedDates  = LinkedHashSet<Int>()
    /**
     * Keyed by formatDate(..., DATE_TYPE_DD_MM_YYYY), so two Calendars on the same day share one
     * entry whatever their time of day.
     */
    val rangeDates = LinkedHashMap<String, Calendar>()


    /**
     * Sums the row count of each month from startDay's month through endDay's month inclusive. A
     * month needs ceil((offset + days) / 7) rows, e.g. offset 3 with 31 days gives ceil(34 / 7) =
     * 5. The loop stops only on reaching endDay's month, so endDay must not lie before startDay's
     * month.
     */
    fun countWeeks(startDay: Calendar, endDay: Calendar): Int {
        val helper  = MonthDisplayHelper(
            startDay.get(Calendar.YEAR),
            startDay.get(Calendar.MONTH),
            weekStartOffset
        )

        var max = 0
        var finished = false

        while (!finished) {
            val weekInMonth =
                Math.ceil(((helper.offset + helper.numberOfDaysInMonth) / 7f).toDouble()).toInt()
            max += weekInMonth
            if (endDay.get(Calendar.MONTH) == helper.month && endDay.get(Calendar.YEAR) == helper.year) {
                finished = true
            }
            helper.nextMonth()
        }
        return max
    }

    /**
     * Returns the 1-based week row, inside its own month, of global row index row counted from
     * startMonth. It adds month row counts until the total passes row, then backs off: with a
     * 5-row first month and row 5, a 5-row second month brings max to 10, giving 5 - (10 - 5) + 1
     * = 1.
     */
    fun getDayInWeek(startMonth: Calendar, row: Int): Int {
        var weekInMonth = 0
        var max = 0
        val helper  = MonthDisplayHelper(
            startMonth.get(Calendar.YEAR),
            startMonth.get(Calendar.MONTH),
            weekStartOffset
        )


        var finished = false

        while (!finished) {
            weekInMonth =
                Math.ceil(((helper.offset + helper.numberOfDaysInMonth) / 7f).toDouble()).toInt()

            max += weekInMonth
            if (row + 1 <= max) {
                finished = true
            }
            helper.nextMonth()
        }
        return weekInMonth - (max - row) + 1
    }


    /**
     * Returns the 0-based global row of date: the rows of every whole month before date's month,
     * plus MonthDisplayHelper.getRowOf for its day. A 5-row first month and a day on the second
     * row of the next month gives 5 + 1 = 6. date must be non-null and in or after startMonth's
     * month for the loop to end.
     */
    fun getRowOfDate(date: Calendar?, startMonth: Calendar): Int {
        var rows = 0
        var finished = false
        val helper  = MonthDisplayHelper(
            startMonth.get(Calendar.YEAR),
            startMonth.get(Calendar.MONTH),
            weekStartOffset
        )

        while (!finished) {
            val month = helper.month
            val year = helper.year
            if (date != null && month == date.get(Calendar.MONTH) && year == date.get(Calendar.YEAR)) {
                rows += helper.getRowOf(date.get(Calendar.DATE))
                finished = true
            } else {
                val weekInMonth =
                    Math.ceil(((helper.offset + helper.numberOfDaysInMonth) / 7f).toDouble())
                        .toInt()
                rows += weekInMonth
            }
            helper.nextMonth()
        }
        return rows
    }


    // Currently a no-op.
    fun setDefaultTypeface(typeface: Typeface?) {
    }

    fun dpToPx(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        // Multiplies by the density: at 320 dpi (2x), 10 becomes 20.
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }


    fun isSameDay(cal1: Calendar?, cal2: Calendar?): Boolean {
        cal1 ?: return false
        cal2 ?: return false

        // Compares calendar fields rather than instants, so time of day is ignored.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == cal2.get(
            Calendar.MONTH
        ) && cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE)
    }

    /**
     * Builds the text by hand for each type, and Calendar.MONTH is 0-based, hence the +1. Only
     * YYYY_MM_DD zero-pads: month index 2 and day 5 end in "/03/05", while DD_MM_YYYY gives "5/3/"
     * before the year. A null date or an unknown type returns the literal "NULL".
     */
    fun formatDate(date: Calendar?, type: Int): String {
        val builder = StringBuffer()
        date ?: return "NULL"
        when (type) {
            DATE_TYPE_YYYY_MM_DD -> {
                builder.append(date.get(Calendar.YEAR))
                builder.append("/")
                var month = date.get(Calendar.MONTH)
                month += 1
                if (month < 10) {
                    builder.append("0")
                }
                builder.append(month)
                builder.append("/")
                val day = date.get(Calendar.DATE)
                if (day < 10) {
                    builder.append("0")
                }
                builder.append(day)
                return builder.toString()
            }
            DATE_TYPE_DD_MM_YYYY -> {
                builder.append(date.get(Calendar.DATE))
                builder.append("/")
                val month = (date.get(Calendar.MONTH)) + 1
                builder.append(month)
                builder.append("/")
                builder.append(date.get(Calendar.YEAR))
                return builder.toString()
            }
            DATE_TYPE_MM_DD_YYYY -> {
                val month = (date.get(Calendar.MONTH)) + 1
                builder.append(month)
                builder.append("/")
                builder.append(date.get(Calendar.DATE))
                builder.append("/")
                builder.append(date.get(Calendar.YEAR))
                return builder.toString()
            }
            else -> return "NULL"
        }
    }

    /**
     * YYYY_MM yields the year, a slash and a two-digit month, which matches the first seven
     * characters of formatDate's YYYY_MM_DD output. MMMM_YYYY uses the default locale's full month
     * name, and any other type gives null.
     */
    fun formatMonth(monthCalendar: Calendar, type: Int): String? {
        val builder = StringBuffer()
        var value: String?
        when (type) {

            MONTH_TYPE_YYYY_MM -> {
                builder.append(monthCalendar.get(Calendar.YEAR))
                builder.append("/")
                var month = monthCalendar.get(Calendar.MONTH)
                month += 1
                if (month < 10) {
                    builder.append("0")
                }
                builder.append(month)
                value = builder.toString()
            }
            MONTH_TYPE_MMMM_YYYY -> {
                value = DateFormat.format("MMMM yyyy", monthCalendar) as String
            }
            else -> value = null
        }
        return value
    }

    /**
     * Counts months inclusively, reading only the year and month fields. The same month gives 1,
     * and November to February of the next year gives 12 + (1 - 10) + 1 = 4.
     */
    fun countMonths(startMonth: Calendar, endMonth: Calendar): Int {
        val startMonthCal = startMonth
        val endMonthCal = endMonth

        val diffYear = endMonthCal.get(Calendar.YEAR) - startMonthCal.get(Calendar.YEAR)
        return (diffYear * 12) + (endMonthCal.get(Calendar.MONTH) - startMonthCal.get(Calendar.MONTH)) + 1
    }

    /**
     * Unlike countMonths this is the plain difference, negative when toTime precedes minDate, and
     * the same month gives 0. A null toTime returns -1.
     */
    fun monthsBetween(toTime: Calendar?, minDate: Calendar): Int {
        toTime ?: return -1
        val yearDifference = toTime.get(Calendar.YEAR) - minDate.get(Calendar.YEAR)
        return ((yearDifference * 12) + (toTime.get(Calendar.MONTH) - minDate.get(Calendar.MONTH)))
    }

    /**
     * Finds the month whose rows contain global row index row, using the same running total as
     * getDayInWeek, and returns a Calendar on day 1 of it. Hour, minute and the other time fields
     * keep the values from Calendar.getInstance().
     */
    fun getMonthByOffset(startMonth: Calendar, row: Int): Calendar {
        var total = 0
        val helper =
            MonthDisplayHelper(startMonth.get(Calendar.YEAR), startMonth.get(Calendar.MONTH), weekStartOffset)
        var finished = false

        val calendar = Calendar.getInstance()

        while (!finished) {
            total += Math.ceil(((helper.offset + helper.numberOfDaysInMonth) / 7f).toDouble())
                .toInt()

            if (row + 1 <= total) {
                calendar.set(helper.year, helper.month, 1)
                finished = true
            }
            helper.nextMonth()
        }
        return calendar

    }

    /**
     * Compares year, then month, then day against currentDate, so time of day is ignored. A date
     * on the same day returns false both here and in isAfterToday.
     */
    fun isBeforeToday(date: Calendar): Boolean {
        var compareTo = false

        if (date.get(Calendar.YEAR) < currentDate.get(Calendar.YEAR)) {
            compareTo = true
        } else if (date.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)) {
            if (date.get(Calendar.MONTH) < currentDate.get(Calendar.MONTH)) {
                compareTo = true
            } else if (date.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH)) {
                if (date.get(Calendar.DAY_OF_MONTH) < currentDate.get(Calendar.DAY_OF_MONTH)) {
                    compareTo = true
                }
            }
        }
        return compareTo
    }

    fun isAfterToday(date: Calendar): Boolean {
        var compareTo = false

        if (date.get(Calendar.YEAR) > currentDate.get(Calendar.YEAR)) {
            compareTo = true
        } else if (date.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)) {
            if (date.get(Calendar.MONTH) > currentDate.get(Calendar.MONTH)) {
                compareTo = true
            } else if (date.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH)) {
                if (date.get(Calendar.DAY_OF_MONTH) > currentDate.get(Calendar.DAY_OF_MONTH)) {
                    compareTo = true
                }
            }
        }
        return compareTo
    }

    fun isToday(date: Calendar): Boolean {
        return isSameDay(CalendarConfig.currentDate, date)
    }

    //MULTI SELECT
    fun toggleSelectedDate(mDate: Calendar) {
        // Adds the day if absent and removes it if present. The map keeps the caller's Calendar
        // object itself, not a copy.
        if(rangeDates.containsKey(formatDate(mDate, DATE_TYPE_DD_MM_YYYY))){
            rangeDates.remove(formatDate(mDate, DATE_TYPE_DD_MM_YYYY))
        }else{
            rangeDates.put(formatDate(mDate, DATE_TYPE_DD_MM_YYYY), mDate)

        }
        Log.e("SIZE", rangeDates.size.toString())
    }


    //RANGE
    fun toggleRangeSelection(mDate: Calendar) {
        // Calendar.before returns false for a null argument, so with no start set, the third
        // branch is reached through its rangeStart == null check. A tap after the start sets the
        // end or moves an existing one.
        if (isSameDay(rangeStart, mDate)) {
            // tapping the start again clears the range
            rangeStart = null
            rangeEnd = null
        } else if (isSameDay(rangeEnd, mDate)) {
            // tapping the end again clears the range
            rangeStart = null
            rangeEnd = null
        } else if (mDate.before(rangeStart) || isSameDay(mDate, rangeStart) || rangeStart == null) {
            // start a new range
            rangeStart = mDate
            rangeEnd = null
        } else {
            rangeEnd = mDate
        }
        // Runs after every tap and rebuilds rangeDates, which discards any multi-select entries
        // held in the same map.
        updateRangeDates()
    }

    /**
     * Works on clones so rangeStart and rangeEnd are never advanced. Both ends are included, so a
     * start on the 3rd and an end on the 5th yield three entries. With either end missing, the map
     * is simply emptied.
     */
    fun updateRangeDates() {
        if (rangeStart != null && rangeEnd != null) {
            val cStart = rangeStart!!.clone() as Calendar
            val cEnd = rangeEnd!!.clone() as Calendar
            rangeDates.clear()
            // The isSameDay check keeps the last day when cStart's time of day is later than
            // cEnd's, where before() alone would be false.
            while (cStart.before(cEnd) || isSameDay(cStart, cEnd)) {
                // Each entry stores its own copy of the day, since cStart keeps moving.
                rangeDates.put(formatDate(cStart, DATE_TYPE_DD_MM_YYYY),cStart.clone() as Calendar)
                cStart.add(Calendar.DAY_OF_YEAR, 1)
            }
        } else {
            rangeDates.clear()
        }
    }

    /**
     * Stores a clone, so later changes to the caller's Calendar don't move the selection. Returns
     * true only when the selected day actually changed.
     */
    fun updateSelectedDate(selectedDate: Calendar): Boolean {
        if (!isSameDay(this.selectedDate, selectedDate)) {
            this.selectedDate = selectedDate.clone() as Calendar
            return true
        }
        return false
    }


}
