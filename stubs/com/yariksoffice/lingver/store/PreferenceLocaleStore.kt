/*
 * Stand-in for Lingver's PreferenceLocaleStore (com.yariksoffice.lingver.store):
 * keeps the chosen locale in SharedPreferences; until one is stored, the given default is used.
 */
package com.yariksoffice.lingver.store

import android.content.Context
import java.util.Locale

class PreferenceLocaleStore(context: Context, private val defaultLocale: Locale) : LocaleStore {
    private val prefs = context.getSharedPreferences("lingver_preference", Context.MODE_PRIVATE)

    override fun getLocale(): Locale =
        prefs.getString(KEY, null)?.let { Locale.forLanguageTag(it) } ?: defaultLocale

    override fun persistLocale(locale: Locale) {
        prefs.edit().putString(KEY, locale.toLanguageTag()).apply()
    }

    private companion object {
        const val KEY = "language_key"
    }
}
