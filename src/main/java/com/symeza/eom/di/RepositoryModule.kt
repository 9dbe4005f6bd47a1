/*
 * Registers a single MobileRepo in Koin, built from the Android context and a second argument Koin
 * resolves by type.
 */
package com.symeza.eom.di

import com.symeza.eom.data.repo.MobileRepo
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val repositoryModule = module {

    single {
        MobileRepo(
            androidContext(),
            get()
        )
    }
}
