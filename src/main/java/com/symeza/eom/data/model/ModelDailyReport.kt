/*
 * Holds one daily report record as an immutable value; every field, ids included, is a String, so
 * any number or date parsing falls to whoever reads it.
 */
package com.symeza.eom.data.model

/**
 * Equality, hashing and copy cover all 22 properties, so reports differing in any one field are
 * unequal.
 */
data class ModelDailyReport(
    val attendance_id: String,
    val class_id: String,
    val class_routine_id: String,
    val evaluation_added_on: String,
    val evaluation_cleanliness: String,
    val evaluation_conversational: String,
    val evaluation_id: String,
    val evaluation_law: String,
    val evaluation_move: String,
    val evaluation_notes: String,
    val evaluation_properties: String,
    val evaluation_respect: String,
    val evaluation_routine: String,
    val evaluation_routine_end: String,
    val evaluation_std_id: String,
    val evaluation_teacher_id: String,
    val evaluation_teacher_name: String,
    val section_id: String,
    val status: String,
    val student_id: String,
    val timestamp: String,
    val year: String
)
