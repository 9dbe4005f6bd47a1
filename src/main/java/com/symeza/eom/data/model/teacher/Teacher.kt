/*
 * Holds one teacher's profile, contact and login fields as an immutable record; every value, even
 * is_active and show_on_website, is a String.
 */
package com.symeza.eom.data.model.teacher

data class Teacher(
    val about: String,
    val address: String,
    val authentication_key: String,
    val birthday: String,
    val blood_group: String,
    val designation: String,
    val email: String,
    val is_active: String,
    val name: String,
    val password: String,
    val phone: String,
    val religion: String,
    val sex: String,
    val show_on_website: String,
    val social_links: String,
    val teacher_id: String
)
