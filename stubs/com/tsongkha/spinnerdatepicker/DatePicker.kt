/*
 * Stand-in for SpinnerDatePicker's DatePicker view (com.tsongkha.spinnerdatepicker, drawers 2.x,
 * not in the Maven registry): three NumberPicker spinners, day, month and year in
 * that order, kept inside min..max; the day range follows the chosen month.
 */
package com.tsongkha.spinnerdatepicker

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.text.DateFormatSymbols
import java.util.Calendar

class DatePicker internal constructor(
    context: Context,
    theme: Int,
    showDay: Boolean,
    private val min: Calendar,
    private val max: Calendar,
    start: Calendar
) : LinearLayout(context) {
    internal var onChanged: ((Calendar) -> Unit)? = null
    private val themed = if (theme != 0) ContextThemeWrapper(context, theme) else context
    private val day = NumberPicker(themed)
    private val month = NumberPicker(themed)
    private val year = NumberPicker(themed)
    private val monthNames = DateFormatSymbols.getInstance().shortMonths

    init {
        gravity = Gravity.CENTER
        val gap = (8 * resources.displayMetrics.density).toInt()
        // The spinners always sit in day, month, year order here. The library's DatePicker, like
        // Android's spinner DatePicker, orders them by the locale's date format.
        for (picker in listOf(day, month, year)) {
            picker.setOnValueChangedListener { _, _, _ ->
                val date = date()
                show(date)
                onChanged?.invoke(date)
            }
            addView(picker, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                setMargins(gap, 0, gap, 0)
            })
        }
        if (!showDay) day.visibility = GONE
        show(clamp(start))
    }

    /** The date the spinners show, the day cut to the month's length and kept in min..max. */
    internal fun date(): Calendar {
        val c = dayOf(year.value, month.value, 1)
        c.set(Calendar.DAY_OF_MONTH, minOf(day.value, c.getActualMaximum(Calendar.DAY_OF_MONTH)))
        return clamp(c)
    }

    private fun clamp(c: Calendar) = (if (c.before(min)) min else if (c.after(max)) max else c).clone() as Calendar

    private fun show(c: Calendar) {
        val y = c.get(Calendar.YEAR)
        val m = c.get(Calendar.MONTH)
        val atMin = y == min.get(Calendar.YEAR)
        val atMax = y == max.get(Calendar.YEAR)
        range(year, min.get(Calendar.YEAR), max.get(Calendar.YEAR), null)
        range(month, if (atMin) min.get(Calendar.MONTH) else 0, if (atMax) max.get(Calendar.MONTH) else 11, monthNames)
        range(
            day,
            if (atMin && m == min.get(Calendar.MONTH)) min.get(Calendar.DAY_OF_MONTH) else 1,
            if (atMax && m == max.get(Calendar.MONTH)) max.get(Calendar.DAY_OF_MONTH) else c.getActualMaximum(Calendar.DAY_OF_MONTH),
            null
        )
        year.value = y
        month.value = m
        day.value = c.get(Calendar.DAY_OF_MONTH)
    }

    private fun range(picker: NumberPicker, low: Int, high: Int, labels: Array<String>?) {
        picker.displayedValues = null
        if (low > picker.maxValue) {
            picker.maxValue = high
            picker.minValue = low
        } else {
            picker.minValue = low
            picker.maxValue = high
        }
        if (labels != null) picker.displayedValues = labels.copyOfRange(low, high + 1)
        // No wheel ever wraps here, so turning the day past the month's last day does not move to
        // the next month. The library's DatePicker, like Android's spinner DatePicker, lets the
        // day and month wheels wrap away from the min and max dates, and carries the step into the
        // month and year.
        picker.wrapSelectorWheel = false
    }
}

/** Midnight of the given day; month from 0. */
internal fun dayOf(year: Int, month: Int, day: Int): Calendar =
    Calendar.getInstance().apply {
        clear()
        set(year, month, day)
    }
