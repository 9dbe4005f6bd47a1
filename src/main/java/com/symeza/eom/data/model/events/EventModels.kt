/*
 * Pairs a month string with a list of ModelEvents notices.
 */
package com.symeza.eom.data.model.events

import com.symeza.eom.data.model.ModelEvents

data class EventModels(
    val month: String,
    val notice: List<ModelEvents>
)
