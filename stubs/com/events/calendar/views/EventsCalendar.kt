/*
 * Stand-in for EventsCalendar (com.events.calendar.views, tizisdeepan 1.6.x, not in
 * the Maven registry). Only what UpcomingEventsFragment calls, built on the project's own calendar
 * logic in app.calendar.view: CalendarConfig (today, week start, selection, typefaces, month
 * title) and MonthCache/MonthData (the month range and the days marked with events).
 * It shows one month of the range: a title between previous/next arrows, a week header and a day
 * grid. Each day cell is a TextView with the day number as text and that day (a Calendar) as tag;
 * a day with an event is activated and has a dot under its number; the selected day is selected.
 * onMonthChanged is called when the shown month changes, not for the month shown by build().
 */
package com.events.calendar.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.MonthDisplayHelper
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.calendar.view.CalendarConfig
import app.calendar.view.MonthCache
import java.text.DateFormatSymbols
import java.util.Calendar

class EventsCalendar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Only single selection is declared here. The library's view also offers constants for ranged
     * and multiple selection.
     */
    val SINGLE_SELECTION = 0

    interface Callback {
        fun onDaySelected(selectedDate: Calendar?)
        fun onDayLongPressed(selectedDate: Calendar?)
        fun onMonthChanged(monthStartDate: Calendar?)
    }

    private val dp = resources.displayMetrics.density
    private var callback: Callback? = null
    private var boldSelected = false
    private var weekTypeface: Typeface? = null
    private var page = 0
    private val title = TextView(context)
    private val prev = arrow("‹", "previous month") { previousMonth() }
    private val next = arrow("›", "next month") { nextMonth() }
    private val weekHeader = LinearLayout(context)
    private val cells = List(42) { TextView(context) }

    init {
        orientation = VERTICAL
        title.gravity = Gravity.CENTER
        title.textSize = 18f
        addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(prev, LayoutParams(px(48), px(48)))
            addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(next, LayoutParams(px(48), px(48)))
        })
        repeat(7) {
            weekHeader.addView(TextView(context).apply {
                gravity = Gravity.CENTER
                textSize = 12f
                maxLines = 1
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        addView(weekHeader)
        for (row in cells.chunked(7)) {
            addView(LinearLayout(context).apply {
                for (cell in row) addView(cell, LayoutParams(0, px(44), 1f))
            })
        }
        for (cell in cells) {
            cell.gravity = Gravity.CENTER
            cell.compoundDrawablePadding = px(2)
            cell.setOnClickListener { onDay(it, false) }
            cell.setOnLongClickListener { onDay(it, true); true }
        }
    }

    fun setSelectionMode(mode: Int) {
        CalendarConfig.mode = mode
    }

    fun setToday(c: Calendar) {
        CalendarConfig.currentDate = c.clone() as Calendar
        CalendarConfig.updateSelectedDate(c)
    }

    fun setMonthRange(minMonth: Calendar, maxMonth: Calendar) {
        MonthCache.setRange(minMonth.clone() as Calendar, maxMonth.clone() as Calendar)
    }

    fun setWeekStartDay(weekStartDay: Int, doReset: Boolean) {
        CalendarConfig.weekStartOffset = weekStartDay
        CalendarConfig.firstDayOfWeek = weekStartDay
        if (doReset) render()
    }

    fun setIsBoldTextOnSelectionEnabled(isEnabled: Boolean) {
        boldSelected = isEnabled
    }

    fun setDatesTypeface(typeface: Typeface?) {
        CalendarConfig.dayTypeface = typeface
    }

    fun setMonthTitleTypeface(typeface: Typeface?) {
        CalendarConfig.titleTypeface = typeface
    }

    fun setWeekHeaderTypeface(typeface: Typeface?) {
        weekTypeface = typeface
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /** Shows the month of today (or the nearest month of the range). */
    fun build() {
        if (MonthCache.monthCount <= 0) setMonthRange(CalendarConfig.currentDate, CalendarConfig.currentDate)
        page = CalendarConfig.monthsBetween(CalendarConfig.currentDate, MonthCache.startMonth)
            .coerceIn(0, MonthCache.monthCount - 1)
        render()
    }

    fun addEvent(c: Calendar) {
        MonthCache.markDate(c)
        render()
    }

    fun nextMonth() = showPage(page + 1)

    fun previousMonth() = showPage(page - 1)

    private fun showPage(target: Int) {
        if (target < 0 || target >= MonthCache.monthCount || target == page) return
        page = target
        render()
        callback?.onMonthChanged(shownMonth())
    }

    private fun shownMonth() = MonthCache.startMonth.let {
        dayOf(it.get(Calendar.YEAR), it.get(Calendar.MONTH) + page, 1)
    }

    private fun render() {
        if (MonthCache.monthCount <= 0) return
        val month = shownMonth()
        title.text = CalendarConfig.formatMonth(month, CalendarConfig.MONTH_TYPE_MMMM_YYYY)
        title.typeface = CalendarConfig.titleTypeface
        prev.isEnabled = page > 0
        next.isEnabled = page < MonthCache.monthCount - 1
        prev.alpha = if (prev.isEnabled) 1f else 0.3f
        next.alpha = if (next.isEnabled) 1f else 0.3f
        val names = DateFormatSymbols.getInstance().shortWeekdays
        for (i in 0 until 7) {
            (weekHeader.getChildAt(i) as TextView).apply {
                text = names[(CalendarConfig.weekStartOffset - 1 + i) % 7 + 1]
                typeface = weekTypeface
            }
        }
        val helper = MonthDisplayHelper(month.get(Calendar.YEAR), month.get(Calendar.MONTH), CalendarConfig.weekStartOffset)
        val data = MonthCache.getMonth(month)
        val rows = (helper.offset + helper.numberOfDaysInMonth + 6) / 7
        cells.forEachIndexed { i, cell ->
            val d = i - helper.offset + 1
            (cell.parent as View).visibility = if (i / 7 < rows) VISIBLE else GONE
            val day = if (d in 1..helper.numberOfDaysInMonth) dayOf(helper.year, helper.month, d) else null
            val marked = day != null && data?.isDayMarked(d) == true
            val chosen = day != null && isChosen(day)
            cell.tag = day
            cell.text = if (day != null) d.toString() else ""
            cell.isEnabled = day != null
            cell.isActivated = marked
            cell.isSelected = chosen
            cell.background = if (chosen) shape(SELECTED, GradientDrawable.RECTANGLE, 0).apply { cornerRadius = 8 * dp } else null
            cell.setTextColor(if (chosen) Color.WHITE else if (day != null && CalendarConfig.isToday(day)) SELECTED else TEXT)
            cell.typeface = if (chosen && boldSelected) Typeface.create(CalendarConfig.dayTypeface, Typeface.BOLD) else CalendarConfig.dayTypeface
            val dot = shape(if (marked) EVENT else Color.TRANSPARENT, GradientDrawable.OVAL, px(5))
            cell.setCompoundDrawablesWithIntrinsicBounds(null, null, null, dot)
        }
    }

    private fun isChosen(day: Calendar) = if (CalendarConfig.mode == CalendarConfig.MODE_RANGE) {
        CalendarConfig.isSameDay(CalendarConfig.rangeStart, day) ||
            CalendarConfig.rangeDates.containsKey(CalendarConfig.formatDate(day, CalendarConfig.DATE_TYPE_DD_MM_YYYY))
    } else {
        CalendarConfig.isSameDay(CalendarConfig.selectedDate, day)
    }

    private fun onDay(cell: View, longPress: Boolean) {
        val day = cell.tag as? Calendar ?: return
        if (longPress) {
            callback?.onDayLongPressed(day.clone() as Calendar)
            return
        }
        if (CalendarConfig.mode == CalendarConfig.MODE_RANGE) {
            CalendarConfig.toggleRangeSelection(day.clone() as Calendar)
        } else {
            CalendarConfig.updateSelectedDate(day)
        }
        render()
        callback?.onDaySelected(day.clone() as Calendar)
    }

    private fun arrow(symbol: String, description: String, action: () -> Unit) = TextView(context).apply {
        text = symbol
        textSize = 24f
        gravity = Gravity.CENTER
        contentDescription = description
        setOnClickListener { action() }
    }

    private fun shape(color: Int, kind: Int, size: Int) = GradientDrawable().apply {
        setShape(kind)
        setColor(color)
        if (size > 0) setSize(size, size)
    }

    private fun px(value: Int) = (value * dp).toInt()

    private fun dayOf(year: Int, month: Int, day: Int) = Calendar.getInstance().apply {
        clear()
        set(year, month, day)
    }

    /**
     * The colours are fixed here. Unlike the library, this stub reads none of its XML attributes
     * (selection, event-dot and text colours, text sizes), so values set on the view in a layout
     * change nothing.
     */
    private companion object {
        const val SELECTED = 0xFF1E88E5.toInt()
        const val EVENT = 0xFFE53935.toInt()
        const val TEXT = 0xFF212121.toInt()
    }
}
