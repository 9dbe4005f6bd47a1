/*
 * Immutable three-string record; as a data class, it compares by value.
 */
package com.symeza.eom.data.model

data class ModelReciver(
    val id: String,
    val material: String,
    val name: String
)
