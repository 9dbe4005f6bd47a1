/*
 * Lists invoices, each row showing the invoice number, the amount, a state badge, and the creation
 * date with its weekday. Binding reads a ModelInvoice and picks the badge text and fill from its
 * due field. It then turns creation_timestamp from seconds into two strings through formatDate and
 * formatDay. Each of these builds its own Calendar, so no state is shared between rows. A tap
 * passes the row's model to OnClickInvoice.
 */
package com.symeza.eom.adapter

import android.app.Activity
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.symeza.eom.R
import com.symeza.eom.data.model.ModelInvoice

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ShowInvoiceAdapter(
    private val onClickInvoice: OnClickInvoice,
    private val activity: Activity,
    private val objectsModelList: List<ModelInvoice>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    interface OnClickInvoice {
        fun onInvoiceClick(modelInvoice: ModelInvoice)
    }


    override fun getItemCount(): Int {
        return objectsModelList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder: InvoiceViewHolder = viewHolder as InvoiceViewHolder
        val modelInvoice = objectsModelList[position]

        holder.invoiceNumber.text = " رقم الفاتورة " + modelInvoice.invoice_no
        holder.price.text =  " ريال " + modelInvoice.amount

        // Only the exact string "0" picks the first label and the green fill; "0.00", " 0" or a
        // blank due all get the second label and the red fill.
        if (modelInvoice.due == "0") {
            holder.state.text = "مدفوعة"
            holder.state.background = activity.resources.getDrawable(R.drawable.round_corner_green_fill_5)
        } else {
            holder.state.text = "غير مدفوعة"
            holder.state.background = activity.resources.getDrawable(R.drawable.round_corner_red_fill_5)
        }

        // creation_timestamp is a string of seconds; a blank or non-numeric value shows no date.
        val created = modelInvoice.creation_timestamp.toLongOrNull()
        // When created is 1700000000, the row shows formatDate's day/month/year, then " , ", then
        // formatDay's weekday name for that same instant.
        val day = if (created == null) "" else formatDate(created) + " , " + formatDay(created)
        holder.tvDate.text = day

        // Replaced on each bind, so a recycled row's tap reports its current invoice.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onClickInvoice.onInvoiceClick(modelInvoice)
            }
        })
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(activity)
            .inflate(R.layout.row_invoices_item, parent, false)
        return InvoiceViewHolder(v)
    }

    inner class InvoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var invoiceNumber: TextView = itemView.findViewById(com.symeza.manahilalghad.R.id.tvInvoicesNumber)
        var price: TextView = itemView.findViewById(R.id.tvPrice)
        var tvDate: TextView = itemView.findViewById(com.symeza.manahilalghad.R.id.tvDate)
        var state: TextView = itemView.findViewById(com.symeza.manahilalghad.R.id.tvState)
    }

    /**
     * Multiplies the seconds by 1000 because Calendar takes milliseconds, so 1700000000 becomes
     * 1700000000000. The date is then read in the device's default time zone.
     */
    fun formatDate(timeStamp: Long): String? {
        val cal = Calendar.getInstance(Locale.ENGLISH)
        cal.timeInMillis = timeStamp * 1000L
        return android.text.format.DateFormat.format("dd/MM/yyyy", cal).toString()
    }

    /**
     * Gives the full weekday name (pattern EEEE) in the Arabic locale. It uses the same
     * seconds-to-milliseconds step as formatDate, so both parts of the row describe one instant.
     */
    fun formatDay(timeStamp: Long): String? {
        val cal = Calendar.getInstance()
        cal.timeInMillis = timeStamp * 1000L
        return SimpleDateFormat("EEEE", Locale("ar")).format(cal.time).toString()
    }
}
