/*
 * Contract for fetching the FAQ entries, suspending until they arrive.
 */
package com.priretra.smartmansions.help.offline.data.network

import com.priretra.smartmansions.help.offline.framework.datasource.network.model.FaqEntity

interface FaqNetworkDataSource {

    suspend fun getFaqData(): List<FaqEntity>
}
