/*
 * Groups a list of Subject entries with a day and name_ar string.
 */
package com.symeza.eom.data.model.schoolu640schedule

data class ModelSchoolSchedule(
    val day: String,
    val name_ar: String,
    val subjects: List<Subject>
)
