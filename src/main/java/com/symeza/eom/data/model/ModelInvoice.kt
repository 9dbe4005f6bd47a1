/*
 * Holds one invoice record as immutable Strings, so amount, amount_paid and due are text rather
 * than numbers, and any arithmetic on them must parse them first.
 */
package com.symeza.eom.data.model

data class ModelInvoice(

    val amount: String,
    val amount_paid: String,
    val creation_timestamp: String,
    val description: String,
    val due: String,
    val invoice_id: String,
    val invoice_no: String,
    val payment_details: String,
    val payment_method: String,
    val payment_timestamp: String,
    val status: String,
    val student_id: String,
    val student_name: String,
    val title: String,
    val year: String
)
