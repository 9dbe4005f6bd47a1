/*
 * Holds one chat message and its metadata, nesting user details as Users; read_status accepts any
 * type.
 */
package com.symeza.eom.data.model.chat_details

data class ModelChatDetails(
    val attached_file_name: String,
    val message: String,
    val message_id: String,
    val message_thread_code: String,
    val read_status: Any,
    val sender: String,
    val timestamp: String,
    val title: String,
    val users: Users
)
