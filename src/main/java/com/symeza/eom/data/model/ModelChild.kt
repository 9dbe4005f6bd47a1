/*
 * Holds one child's record as thirty immutable text values covering enrollment, class, housing,
 * transport, contact and image details.
 */
package com.symeza.eom.data.model

/**
 * Every property is a non-null String, ids, dates and flags like is_active included, so callers
 * convert them; equality compares all thirty.
 */
data class ModelChild(
    val address: String,
    val authentication_key: String,
    val birthday: String,
    val blood_group: String,
    val class_id: String,
    val date_added: String,
    val dormitory_id: String,
    val dormitory_room_number: String,
    val email: String,
    val enroll_code: String,
    val enroll_id: String,
    val is_active: String,
    val is_request: String,
    val name: String,
    val parent_id: String,
    val password: String,
    val phone: String,
    val religion: String,
    val roll: String,
    val section_id: String,
    val sex: String,
    val student_code: String,
    val student_id: String,
    val transport_id: String,
    val year: String,
    val class_name: String,
    val section_name: String,
    val car_no: String,
    val images: String,
    val image_qr: String
)
