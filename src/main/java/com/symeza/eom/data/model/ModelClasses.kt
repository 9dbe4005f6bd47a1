/*
 * Holds one class record; every field, numeric name included, is a String.
 */
package com.symeza.eom.data.model

data class ModelClasses(
    val class_id:String,
    val name:String,
    val name_numeric:String,
    val teacher_id:String
)
