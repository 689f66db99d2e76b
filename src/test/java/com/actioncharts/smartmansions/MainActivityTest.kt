/*
 * Checks MainActivity against a MockWebServer serving one FAQ entry: the screen shows that entry,
 * and pressing the middle notification button swaps its pause icon for play.
 */
package com.actioncharts.smartmansions

import android.os.Looper

import java.net.URL

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun showsServedFaqAndPauseButtonFlipsToPlay() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("""[{"question":"Q1","answer":"A1"}]"""))
            // Listening on help_base_url's port lets the activity's own URL reach this server; it
            // starts before the activity fetches.
            server.start(URL(RuntimeEnvironment.getApplication().getString(R.string.help_base_url)).port)
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            grantNotifications(activity)

            assertEquals("Q1\nA1", waitForFaq(activity).text.toString())
            // Index 1 is the middle button, the one that shows pause or play.
            val pauseButton = postedNotification(activity).actions[1]
            assertEquals(R.drawable.exo_controls_pause, pauseButton.getIcon().resId)
            pauseButton.actionIntent.send()
            // Idling delivers the broadcast, so the listener re-posts before the check.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(R.drawable.exo_controls_play, postedNotification(activity).actions[1].getIcon().resId)
        }
    }
}
