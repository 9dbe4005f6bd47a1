/*
 * Stand-in for Lingver (com.yariksoffice.lingver 1.x, not in the Maven registry).
 * Only init(Application, LocaleStore), which AppController calls: it stores the store's locale
 * and applies it with Locale.setDefault and to the resources of the application, of every
 * Activity as it is created, and of the application again after a system configuration change.
 */
package com.yariksoffice.lingver

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.yariksoffice.lingver.store.LocaleStore
import java.util.Locale

class Lingver private constructor(private val store: LocaleStore) {

    private fun applyTo(context: Context) {
        val locale = store.getLocale()
        Locale.setDefault(locale)
        val resources = context.resources
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    companion object {
        @JvmStatic
        fun init(application: Application, store: LocaleStore): Lingver {
            val lingver = Lingver(store)
            store.persistLocale(store.getLocale())
            lingver.applyTo(application)
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    lingver.applyTo(activity)
                    lingver.applyTo(activity.applicationContext)
                }

                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
            application.registerComponentCallbacks(object : ComponentCallbacks {
                override fun onConfigurationChanged(newConfig: Configuration) = lingver.applyTo(application)
                @Suppress("OVERRIDE_DEPRECATION")
                override fun onLowMemory() {}
            })
            return lingver
        }
    }
}
