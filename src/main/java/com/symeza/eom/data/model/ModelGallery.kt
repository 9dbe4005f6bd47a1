/*
 * Describes one gallery entry as immutable Strings, with title and description each paired with an
 * _ar variant; even count_img is text.
 */
package com.symeza.eom.data.model

data class ModelGallery(
    val date_added: String,
    val description: String,
    val description_ar: String,
    val frontend_gallery_id: String,
    val count_img: String,
    val image: String,
    val show_on_website: String,
    val title: String,
    val title_ar: String
)
