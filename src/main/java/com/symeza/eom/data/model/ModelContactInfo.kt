/*
 * Holds three contact values, email, jawwal and phone, as non-null immutable Strings.
 */
package com.symeza.eom.data.model

data class ModelContactInfo(
    val email:String,
    val jawwal:String,
    val phone:String
)
