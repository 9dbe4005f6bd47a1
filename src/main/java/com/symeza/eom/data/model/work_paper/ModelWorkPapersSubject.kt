/*
 * Holds one work-paper entry as plain strings: file name and type, teacher, subject, class,
 * timestamp.
 */
package com.symeza.eom.data.model.work_paper

data class ModelWorkPapersSubject(
    val class_id: String,
    val description: String,
    val document_id: String,
    val file_name: String,
    val file_type: String,
    val subject_id: String,
    val subject_name: String,
    val teacher_id: String,
    val timestamp: String,
    val title: String,
    val teacher_name: String
)
