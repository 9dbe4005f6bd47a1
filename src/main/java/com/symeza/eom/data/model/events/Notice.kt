/*
 * Holds one notice with its identifiers, text, image and flags, every field typed as String.
 */
package com.symeza.eom.data.model.events

data class Notice(
    val create_timestamp: String,
    val image: String,
    val month: String,
    val notice: String,
    val notice_id: String,
    val notice_title: String,
    val show_on_website: String,
    val status: String
)
