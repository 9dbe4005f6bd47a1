/*
 * Holds a user's profile as strings; only email may be null, and the last three fields are var, so
 * reassigning them changes equals and hashCode.
 */
package com.symeza.eom.data.model

data class ModelUser(
    val address: String,
    val another_phone: String,
    val authentication_key: String,
    val email: String? = null,
    val id_no: String,
    val login_type: String,
    val name: String,
    val parent_id: String,
    val phone: String,
    val relative_relation: String,
    val image: String,
    var is_active: String,
    var is_request: String,
    var Email_Verified: String,

    ) {
    /**
     * Prints only the first ten fields, leaving out image and the three var flags.
     */
    override fun toString(): String {
        return "ModelUser(address='$address', another_phone='$another_phone', authentication_key='$authentication_key', email='$email', id_no='$id_no', login_type='$login_type', name='$name', parent_id='$parent_id', phone='$phone', relative_relation='$relative_relation')"
    }
}
