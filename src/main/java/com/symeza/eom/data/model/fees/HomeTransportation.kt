/*
 * Pairs a fee amount, kept as a String, with its describing text.
 */
package com.symeza.eom.data.model.fees

data class HomeTransportation(
    val fee: String,
    val text: String
)
