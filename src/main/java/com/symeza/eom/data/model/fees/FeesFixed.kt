/*
 * Groups four fixed fee items, each held as its own fee-and-text pair type.
 */
package com.symeza.eom.data.model.fees

data class FeesFixed(
    val Home_transportation: HomeTransportation,
    val School_Transportation: SchoolTransportation,
    val Textbooks: Textbooks,
    val Uniform_dress: UniformDress
)
