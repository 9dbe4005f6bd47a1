/*
 * Immutable record of four strings for one walkthrough entry, compared by value.
 */
package com.symeza.eom.data.model

data class WalkthroughModel(
    val description: String,
    val id: String,
    val images: String,
    val title: String
)
