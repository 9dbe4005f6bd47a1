/*
 * Stand-in for esafirm android-image-picker 2.x Image (com.esafirm.imagepicker.model,
 * not in the Maven registry): a picked image, as a readable local file path.
 */
package com.esafirm.imagepicker.model

class Image(val path: String)
