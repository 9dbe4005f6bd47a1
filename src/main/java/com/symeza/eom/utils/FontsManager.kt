package com.symeza.eom.utils

import android.content.Context
import android.graphics.Typeface

/**
 * Loads fonts from assets once and keeps them, so repeated calls share one Typeface per file.
 */
object FontsManager {
    const val OPENSANS_REGULAR = "fonts/opensans-regular.ttf"
    const val OPENSANS_SEMIBOLD = "fonts/opensans-semibold.ttf"

    private val typefaces = HashMap<String, Typeface>()

    fun getTypeface(name: String, context: Context): Typeface {
        return typefaces.getOrPut(name) { Typeface.createFromAsset(context.assets, name) }
    }
}
