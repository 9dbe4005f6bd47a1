/*
 * Holds one gallery entry as a single image string value.
 */
package com.symeza.eom.data.model

data class ModelMyGallery(
    val student_img_image: String,
)
