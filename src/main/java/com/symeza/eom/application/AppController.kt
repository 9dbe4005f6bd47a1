/*
 * Runs once when the process starts and sets up app-wide services: a stored locale that defaults
 * to Arabic, Hawk storage, Firebase, and the Koin dependency graph built from the repository,
 * network and view-model modules. The instance is kept in rootApplication so that code without a
 * Context can reach it.
 */
package com.symeza.eom.application

import android.app.Application
import com.symeza.eom.di.networkModule
import com.symeza.eom.di.repositoryModule
import com.symeza.eom.di.viewModelModule
import f.e.f_2
import com.google.firebase.FirebaseApp
import com.orhanobut.hawk.Hawk
import com.yariksoffice.lingver.Lingver
import com.yariksoffice.lingver.store.PreferenceLocaleStore
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import java.util.Locale

lateinit var rootApplication: AppController

class AppController : Application() {

    override fun onCreate() {
        super.onCreate()
        // Arabic is the default locale of the app
        val localeStore = PreferenceLocaleStore(this, Locale(LANGUAGE_ARABIC))
        Lingver.init(this, localeStore)
        // instance reads this lateinit property, so any access before onCreate has run throws
        // UninitializedPropertyAccessException.
        rootApplication = this

        Hawk.init(this).build()


        FirebaseApp.initializeApp(this)

        f_2.c(applicationContext)

        startKoin {

            // Level.ERROR limits Koin's own logging to errors, and androidContext lets the modules
            // resolve the application Context.
            androidLogger(Level.ERROR)

            androidContext(this@AppController)

            modules(listOf(repositoryModule, networkModule, viewModelModule))
        }
    }


    companion object {

        @JvmStatic
        @get:Synchronized
        val instance: AppController
            get() = rootApplication

        const val LANGUAGE_ARABIC = "ar"
        const val LANGUAGE_ENGLISH = "en"
    }
}
