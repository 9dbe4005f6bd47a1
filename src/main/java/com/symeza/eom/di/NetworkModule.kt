/*
 * Builds the Retrofit client behind the API interface: an OkHttp client with a logging
 * interceptor, 30-second timeouts and a header interceptor, plus lenient Gson and an RxJava 1 call
 * adapter, all bound to one base URL in buildRetrofit. Interceptors run in the order they are
 * added, so the logger sees each request before the JSON headers are set.
 */
package com.symeza.eom.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

private const val URL = "https://school-portal.example/"

/**
 * NONE makes the logging interceptor pass requests through without writing anything.
 */
private val LOG_LEVEL = HttpLoggingInterceptor.Level.NONE

private const val USE_AUTH = true

private fun loggingInterceptor() = HttpLoggingInterceptor().apply {
    level = LOG_LEVEL
}
/**
 * Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names or
 * single-quoted strings.
 */
private fun createGson(): Gson = GsonBuilder()
    .setLenient()
    .create()

private fun createHttpClient(useAuth: Boolean): OkHttpClient = OkHttpClient.Builder().apply {
    addInterceptor(loggingInterceptor())
    applyTimeouts(this)
    addInterceptor(headersInterceptor(useAuth))
}.build()

fun createNetworkClient(): Retrofit {
    // A JVM system property eom.api.url, if set, replaces the default base URL; Retrofit requires
    // the base URL to end in a slash.
    return buildRetrofit(System.getProperty("eom.api.url", URL), createHttpClient(USE_AUTH), createGson())
}

/**
 * Method to build retrofit client from provided parameters
 */
private fun buildRetrofit(url: String, httpClient: OkHttpClient, gson: Gson): Retrofit {
    return Retrofit.Builder()
        .baseUrl(url)
        .client(httpClient)
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
}

/**
 * Adds timeout to OkHttp Client
 */
private fun applyTimeouts(builder: OkHttpClient.Builder) = builder.apply {
    connectTimeout(30, TimeUnit.SECONDS)
    readTimeout(30, TimeUnit.SECONDS)
    writeTimeout(30, TimeUnit.SECONDS)

}


/**
 * function to add different header on request
 */
fun headersInterceptor(useAuth: Boolean): Interceptor {
    return Interceptor {
        val originalRequest = it.request()
        // header() replaces any existing value with the same name instead of adding a second one;
        // for requests with a body, OkHttp later sets Content-Type from the body's own media type.
        val requestBuilder = originalRequest.newBuilder()
            .header("Content-Type", "application/json")
            .header("Accept", "application/json,*/*")

        val request = requestBuilder.build()
        return@Interceptor it.proceed(request)
    }
}
