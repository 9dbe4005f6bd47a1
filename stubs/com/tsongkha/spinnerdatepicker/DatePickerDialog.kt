/*
 * Stand-in for SpinnerDatePicker's DatePickerDialog (com.tsongkha.spinnerdatepicker, drawers 2.x,
 * not in the Maven registry): an AlertDialog holding a DatePicker, titled with the
 * chosen date when asked to; its positive button hands that date to the OnDateSetListener.
 */
package com.tsongkha.spinnerdatepicker

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import java.text.DateFormat
import java.util.Calendar

class DatePickerDialog internal constructor(
    context: Context,
    picker: DatePicker,
    callback: OnDateSetListener?,
    showTitle: Boolean
) : AlertDialog(context) {

    interface OnDateSetListener {
        fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int)
    }

    init {
        setView(picker)
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok)) { _, _ ->
            picker.clearFocus() // commits a value typed into a spinner
            val c = picker.date()
            callback?.onDateSet(picker, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
        }
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), null as DialogInterface.OnClickListener?)
        if (showTitle) {
            val format = DateFormat.getDateInstance(DateFormat.LONG)
            setTitle(format.format(picker.date().time))
            picker.onChanged = { setTitle(format.format(it.time)) }
        }
    }
}
