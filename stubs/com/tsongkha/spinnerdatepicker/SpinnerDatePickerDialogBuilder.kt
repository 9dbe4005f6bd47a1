/*
 * Stand-in for SpinnerDatePicker's SpinnerDatePickerDialogBuilder (com.tsongkha.spinnerdatepicker,
 * drawers 2.x, not in the Maven registry). Only what RegisterFragment calls. Months
 * count from 0. Unset: today is the default date, 1900-01-01..2100-12-31 the range.
 */
package com.tsongkha.spinnerdatepicker

import android.content.Context
import androidx.annotation.StyleRes
import java.util.Calendar

class SpinnerDatePickerDialogBuilder {
    private var context: Context? = null
    private var callback: DatePickerDialog.OnDateSetListener? = null
    private var theme = 0
    private var showTitle = true
    private var showDay = true
    private var start = Calendar.getInstance().let {
        dayOf(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH))
    }
    private var min = dayOf(1900, 0, 1)
    private var max = dayOf(2100, 11, 31)

    fun context(context: Context) = apply { this.context = context }
    fun callback(callback: DatePickerDialog.OnDateSetListener) = apply { this.callback = callback }
    fun spinnerTheme(@StyleRes spinnerTheme: Int) = apply { theme = spinnerTheme }
    fun showTitle(showTitle: Boolean) = apply { this.showTitle = showTitle }
    fun showDaySpinner(showDaySpinner: Boolean) = apply { showDay = showDaySpinner }
    fun defaultDate(year: Int, monthIndexedFromZero: Int, day: Int) = apply { start = dayOf(year, monthIndexedFromZero, day) }
    fun maxDate(year: Int, monthIndexedFromZero: Int, day: Int) = apply { max = dayOf(year, monthIndexedFromZero, day) }
    fun minDate(year: Int, monthIndexedFromZero: Int, day: Int) = apply { min = dayOf(year, monthIndexedFromZero, day) }

    fun build(): DatePickerDialog {
        val context = checkNotNull(context) { "context() was not called" }
        return DatePickerDialog(context, DatePicker(context, theme, showDay, min, max, start), callback, showTitle)
    }
}
