/*
 * Retrofit client for GET faq, resolved against the given base URL, with Gson decoding the JSON
 * array into FaqEntity objects. Retrofit rejects a base URL that does not end in a slash.
 */
package com.priretra.smartmansions.help.offline.framework.datasource.network.api

import com.priretra.smartmansions.help.offline.framework.datasource.network.model.FaqEntity

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

interface HelpRetrofitService {

    @GET("faq")
    suspend fun fetchHelpContent(): List<FaqEntity>

    companion object {

        fun create(baseUrl: String): HelpRetrofitService = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(HelpRetrofitService::class.java)
    }
}
