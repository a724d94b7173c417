/*
 * Builds the Retrofit service for PlayList, decoding responses with Moshi over an OkHttp client.
 * Each read of api builds a new OkHttpClient and Retrofit instance, so nothing is shared between
 * calls. Every request gets the JSON Content-Type header from an interceptor, and connect, read
 * and write each time out after 30 seconds. The fixed base URL is only a placeholder for Retrofit,
 * because PlayList passes the full address through @Url, and an absolute @Url replaces the base.
 */
package com.talvafen.panther.sdk.api

import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import timber.log.Timber

 object NetworkModule {


    /**
     * Builds a new one-entry map on each read.
     */
    private val headers: HashMap<String, String>
        get() {
            val header = HashMap<String, String>()
            header["Content-Type"] = "application/json"
            return header
        }

    val api: PlayList
        get() = getRetrofitInstance().create(PlayList::class.java)

    private fun provideOkHttpClientDefault(): OkHttpClient {
        val httpClient = OkHttpClient.Builder()

        httpClient.addInterceptor(provideHttpLoggingInterceptor())
        httpClient.addInterceptor { chain ->
            val newRequest = chain.request().newBuilder()

            if (headers.size > 0) {
                for ((key, value) in headers) {
                    newRequest.addHeader(key, value)
                    // Logs each added header at error level through Timber.
                    Timber.e(key, value)
                }
            }

            chain.proceed(newRequest.build())

        }

        httpClient.connectTimeout(timeOut.toLong(), TimeUnit.SECONDS)
        httpClient.readTimeout(timeOut.toLong(), TimeUnit.SECONDS)
        httpClient.writeTimeout(timeOut.toLong(), TimeUnit.SECONDS)

        return httpClient.build()

    }

    private fun provideHttpLoggingInterceptor(): HttpLoggingInterceptor {
        val loggingInterceptor = HttpLoggingInterceptor()
        // Level NONE makes this interceptor log nothing.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        return loggingInterceptor
    }

    private fun getRetrofitInstance(): Retrofit {

        return Retrofit.Builder()
            .addConverterFactory(MoshiConverterFactory.create())
            .client(provideOkHttpClientDefault())
            .baseUrl("https://www.google.com")
            .build()
    }

    private val timeOut: Int
        get() =  30
}
