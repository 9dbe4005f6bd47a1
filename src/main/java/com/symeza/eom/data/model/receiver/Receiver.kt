/*
 * Pairs an id with a name, both kept as strings.
 */
package com.symeza.eom.data.model.receiver

data class Receiver(
    val id: String,
    val name: String
)
