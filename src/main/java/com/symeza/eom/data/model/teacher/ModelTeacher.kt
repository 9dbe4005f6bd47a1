/*
 * Pairs a list of Teacher records with one accompanying text string.
 */
package com.symeza.eom.data.model.teacher

data class ModelTeacher(
    val teachers: List<Teacher>,
    val textTeacher: String
)
