/*
 * An immutable pair of about-us text and an image string that compares by value.
 */
package com.symeza.eom.data.model

data class ModelAboutSchool(
    val aboutUs: String,
    val aboutUsImage : String
)
