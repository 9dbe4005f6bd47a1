/*
 * Stand-in for Lingver's LocaleStore (com.yariksoffice.lingver.store, not in the
 * Maven registry): where Lingver keeps the app's chosen locale.
 */
package com.yariksoffice.lingver.store

import java.util.Locale

interface LocaleStore {
    fun getLocale(): Locale
    fun persistLocale(locale: Locale)
}
