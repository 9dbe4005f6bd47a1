/*
 * An immutable record of one routine entry; each field is a String, so this code parses no times,
 * dates or numbers.
 */
package com.symeza.eom.data.model

data class MaterialDetailsModel(
    val class_id: String,
    val class_routine_id: String,
    val day: String,
    val fullTimeStart: String,
    val name: String,
    val section_id: String,
    val subject_id: String,
    val teacher_id: String,
    val time_end: String,
    val time_end_min: String,
    val time_start: String,
    val time_start_min: String,
    val year: String,
    val youtube: String? = null,
    val zoomLink: String,
    val image: String,
    val Timestamp: String
)
