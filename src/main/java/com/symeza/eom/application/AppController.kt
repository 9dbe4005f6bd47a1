package com.symeza.eom.application

import android.app.Application
import com.symeza.eom.di.getNetworkModule
import com.symeza.eom.di.getRepositoryModule
import com.symeza.eom.di.getViewModelModule
import f.e.f_2
import f.i.b.c
import f.k.a.g_2
import f.o.a.a
import f.o.a.d.b
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import java.util.Locale

class AppController : Application() {

    /**
     * Order matters. The locale is set and rootApplication assigned before other setup, so later
     * code can use instance.
     */
    override fun onCreate() {
        super.onCreate()
        // Arabic is the default locale of the app
        val localeStore = b(this, Locale(LANGUAGE_ARABIC))
        a.c.b(this, localeStore)
        rootApplication = this

        g_2.e(this).a()


        c.m(this)

        f_2.c(applicationContext)

        // Koin starts last, once the context and locale are ready. Repository, network and
        // view-model modules are loaded together.
        startKoin {

            androidLogger()

            androidContext(this@AppController)

            modules(listOf(getRepositoryModule(), getNetworkModule(), getViewModelModule()))
        }
    }


    companion object {

        /**
         * Gives the current application through a synchronized getter. It throws if read before
         * onCreate has run.
         */
        @JvmStatic
        @get:Synchronized
        val instance: AppController
            get() = rootApplication

        const val LANGUAGE_ARABIC = "ar"
        const val LANGUAGE_ENGLISH = "en"
    }
}
