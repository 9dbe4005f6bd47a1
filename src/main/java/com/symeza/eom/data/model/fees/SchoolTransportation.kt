/*
 * Pairs a fee amount, kept as a String, with its text, in the same shape as HomeTransportation.
 */
package com.symeza.eom.data.model.fees

data class SchoolTransportation(
    val fee: String,
    val text: String
)
