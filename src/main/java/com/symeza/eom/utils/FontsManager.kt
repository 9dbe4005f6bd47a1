/*
 * Holds asset paths of the two bundled Open Sans fonts and loads a Typeface from any asset path
 * given.
 */
package com.symeza.eom.utils

import android.content.Context
import android.graphics.Typeface

/**
 * The fonts under assets/fonts, by file name.
 */
object FontsManager {
    const val OPENSANS_REGULAR = "fonts/opensans-regular.ttf"
    const val OPENSANS_SEMIBOLD = "fonts/opensans-semibold.ttf"

    fun getTypeface(name: String, context: Context): Typeface = Typeface.createFromAsset(context.assets, name)
}
