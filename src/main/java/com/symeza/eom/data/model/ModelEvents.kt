/*
 * Holds one notice record as String fields, plus backgroundColor, the only var: an Int that can be
 * reassigned after construction.
 */
package com.symeza.eom.data.model

data class ModelEvents(
    val create_timestamp: String,
    val image: String,
    val notice: String,
    val notice_id: String,
    val notice_title: String,
    val show_on_website: String,
    val status: String,
    var backgroundColor:Int
)
