/*
 * Holds the identity and image of a user nested inside ModelChatDetails.
 */
package com.symeza.eom.data.model.chat_details

data class Users(
    val id: String,
    val img: String,
    val name: String
)
