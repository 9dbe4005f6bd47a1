/*
 * An immutable name and subject_id pair that compares by value.
 */
package com.symeza.eom.data.model

data class MaterialModel(
    val name: String,
    val subject_id: String
)
