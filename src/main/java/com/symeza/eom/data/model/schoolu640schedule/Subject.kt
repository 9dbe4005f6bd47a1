/*
 * Holds one routine entry as strings: class, section and subject ids, year, and start and end
 * times split across paired fields.
 */
package com.symeza.eom.data.model.schoolu640schedule

data class Subject(
    val class_id: String,
    val class_routine_id: String,
    val day: String,
    val section_id: String,
    val subject_id: String,
    val subject_name: String,
    val time_end: String,
    val time_end_min: String,
    val time_start: String,
    val time_start_min: String,
    val year: String
)
