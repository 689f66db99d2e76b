/*
 * Checks that the data source returns the served FAQ entries, requests the faq path under the base
 * URL, and gives an empty list rather than throwing when the server answers 500.
 */
package com.priretra.smartmansions.help.offline.data.network

import com.priretra.smartmansions.help.offline.framework.datasource.network.api.HelpRetrofitService
import com.priretra.smartmansions.help.offline.framework.datasource.network.model.FaqEntity

import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FaqNetworkDataSourceImplTest {

    @Test
    fun servedEntriesThenEmptyListOnHttpError() = runBlocking {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("""[{"question":"Q","answer":"A"}]"""))
            // Responses are served in queue order: the first call gets the entry and the second
            // gets the 500.
            server.enqueue(MockResponse().setResponseCode(500))
            // server.url("/") ends in a slash, as Retrofit needs, so faq resolves to /faq.
            val source = FaqNetworkDataSourceImpl(HelpRetrofitService.create(server.url("/").toString()))

            assertEquals(listOf(FaqEntity("Q", "A")), source.getFaqData())
            assertEquals("/faq", server.takeRequest().path)
            assertEquals(emptyList<FaqEntity>(), source.getFaqData())
        }
    }
}
