/*
 * Groups a list of Receiver entries under two name strings, name_ar and name_en.
 */
package com.symeza.eom.data.model.receiver

data class ReceiverModel(
    val name_ar: String,
    val name_en: String,
    val receiver: List<Receiver>
)
