/*
 * Holds a chat record of eleven string fields; @Parcelize generates the parcel code and CREATOR,
 * which write and read the fields in declaration order.
 */
package com.symeza.eom.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ModelChats(
    val attached_file_name: String,
    val last_message_timestamp: String,
    val message: String,
    val message_id: String,
    val message_thread_code: String,
    val message_thread_id: String,
    val read_status: String,
    val reciever: String,
    val sender: String,
    val timestamp: String,
    val title: String
):Parcelable
