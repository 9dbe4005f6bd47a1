/*
 * Holds one class's fee entry, and every field is a non-null String, including the numeric-looking
 * ones.
 */
package com.symeza.eom.data.model.fees

data class FeesClas(
    val class_fees: String,
    val class_id: String,
    val fees_class_id: String,
    val fees_fee_id: String,
    val name: String,
    val name_numeric: String,
    val teacher_id: String
)
