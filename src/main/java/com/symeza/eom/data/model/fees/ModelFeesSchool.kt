/*
 * Combines a fees string, the per-class fee entries and the fixed fee items.
 */
package com.symeza.eom.data.model.fees

data class ModelFeesSchool(
    val fees: String,
    val feesClass: List<FeesClas>,
    val fees_fixed: FeesFixed
)
