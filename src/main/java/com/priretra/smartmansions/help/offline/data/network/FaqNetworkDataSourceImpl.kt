/*
 * Fetches the help FAQ list through the Retrofit service, so exceptions thrown by the fetch reach
 * callers as an empty list instead.
 */
package com.priretra.smartmansions.help.offline.data.network

import android.util.Log

import com.priretra.smartmansions.help.offline.framework.datasource.network.api.HelpRetrofitService
import com.priretra.smartmansions.help.offline.framework.datasource.network.model.FaqEntity

import javax.inject.Inject

class FaqNetworkDataSourceImpl @Inject constructor(
    private val helpRetrofitService: HelpRetrofitService
): FaqNetworkDataSource {
    companion object {

        private const val LOG_TAG = "FaqNetworkDataSourceImpl"
    }

    override suspend fun getFaqData(): List<FaqEntity> {
      return  try {
            helpRetrofitService.fetchHelpContent()
        } catch (e: Exception) {
            Log.d(LOG_TAG, "Exception while getFaqData $e")
            // An empty result stands both for a failed fetch and for a reply with no entries.
            emptyList()
        }
    }

}
