/*
 * An immutable record of account and contact fields; as a data class it compares by value.
 */
package com.symeza.eom.data.model

data class Data(
    val address: Any,
    val another_phone: String,
    val authentication_key: String,
    val email: String,
    val id_no: String,
    val login_type: String,
    val name: String,
    val parent_id: String,
    val phone: String,
    val relative_relation: String
)
