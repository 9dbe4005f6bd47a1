/*
 * Holds one notification as strings, with link_zoom as the only nullable field, defaulting to
 * null.
 */
package com.symeza.eom.data.model.notification

data class NotificationsList(
    val id: String,
    val title: String,
    val desc: String,
    val link_zoom:String? =null,
    val parent_id: String,
    val is_read: String,
    val TimeStamp: String
)
