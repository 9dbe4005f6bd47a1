/*
 * Holds one count, kept as a String rather than a number.
 */
package com.symeza.eom.data.model.notification

data class CountNotificationModel(
    val count: String
)
