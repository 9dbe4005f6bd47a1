/*
 * Creates the ApiService proxy once, when this file is first loaded, and registers that same
 * instance as a Koin singleton.
 */
package com.symeza.eom.di

import com.symeza.eom.network.ApiService
import org.koin.dsl.module

private val retrofit = createNetworkClient()

private val apiService: ApiService = retrofit.create(ApiService::class.java)

val networkModule = module {
    single {
        apiService
    }
}
