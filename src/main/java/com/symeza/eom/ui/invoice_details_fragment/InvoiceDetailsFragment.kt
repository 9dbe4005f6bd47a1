/*
 * Fills a read-only invoice view from the shared MODEL_INVOICE: title, description, a paid or
 * unpaid badge, and a multi-line text of numbers, payment and dates.
 */
package com.symeza.eom.ui.invoice_details_fragment

import android.os.Bundle
import android.view.View
import com.symeza.eom.R
import com.symeza.eom.ui.page_view.PageFragment
import kotlinx.android.synthetic.main.fragment_invoice_details.*

/**
 * The invoice in BaseFragment.MODEL_INVOICE (set by InvoicesFragment), read-only. Like
 * ShowInvoiceAdapter, it counts as paid when due is "0", and timestamps are in seconds.
 */
class InvoiceDetailsFragment : PageFragment(R.layout.fragment_invoice_details, R.string.Invoices_and_payments) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This throws a NullPointerException if MODEL_INVOICE is null when the view is created.
        val invoice = MODEL_INVOICE!!
        tvTitleMore.text = invoice.title
        tvContentMore.text = invoice.description
        // The comparison is an exact string match, so a due of "0.00" or "0.0" is shown as unpaid.
        if (invoice.due == "0") {
            tvState.text = "مدفوعة"
            tvState.setBackgroundResource(R.drawable.round_corner_green_fill_5)
        } else {
            tvState.text = "غير مدفوعة"
            tvState.setBackgroundResource(R.drawable.round_corner_red_fill_5)
        }
        // A timestamp that is not a whole number leaves the date empty instead of failing.
        // Otherwise the text reads "date , day".
        val created = invoice.creation_timestamp.toLongOrNull()?.let { getDate(it) + " , " + getDay(it) } ?: ""
        // takeIf drops zero and negative values, so an unpaid invoice whose payment_timestamp is
        // "0" shows an empty date.
        val paidAt = invoice.payment_timestamp.toLongOrNull()?.takeIf { it > 0 }?.let { getDate(it) + " , " + getDay(it) } ?: ""
        tvDetails.text = "رقم الفاتورة: ${invoice.invoice_no}\n" +
                "تاريخ الفاتورة: $created\n" +
                "المبلغ: ${invoice.amount} ريال\n" +
                "المدفوع: ${invoice.amount_paid} ريال\n" +
                "المتبقي: ${invoice.due} ريال\n" +
                "طريقة الدفع: ${invoice.payment_method}\n" +
                "تفاصيل الدفع: ${invoice.payment_details}\n" +
                "تاريخ الدفع: $paidAt"
    }
}
