/*
 * Stand-in for esafirm android-image-picker 2.x ReturnMode (com.esafirm.imagepicker.features,
 * not in the Maven registry). The system picker that replaces the library's own
 * screen always returns straight after the choice, so the mode changes nothing here.
 */
package com.esafirm.imagepicker.features

enum class ReturnMode { NONE, ALL, CAMERA_ONLY, GALLERY_ONLY }
