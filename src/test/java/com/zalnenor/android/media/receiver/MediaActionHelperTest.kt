/*
 * Checks under Robolectric that MediaActionHelper is expected to pass both broadcast button
 * presses and media session commands to a registered listener, in order. The listener records each
 * action as a word, so one list comparison checks both order and count. The first test also covers
 * duplicate registration, unregistering and stopping; the second reaches the session through
 * reflection.
 */
package com.zalnenor.android.media.receiver

import android.app.Activity
import android.content.Intent
import android.media.session.MediaSession
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat

import com.zalnenor.android.ui.utils.theme.AppNameUtil

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaActionHelperTest {

    private val actions = mutableListOf<String>()
    private val listener = object : MediaActionListener {
        override fun onMediaActionNext() { actions += "next" }
        override fun onMediaActionPrevious() { actions += "prev" }
        override fun onMediaActionResume() { actions += "resume" }
        override fun onMediaActionStop() { actions += "stop" }
    }
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val helper = MediaActionHelper(AppNameUtil(activity))

    private fun pressAllButtons() {
        for (action in listOf("stop_audio", "resume_audio", "next_audio", "prev_audio")) {
            activity.sendBroadcast(Intent(action).setPackage(activity.packageName))
        }
        // Broadcasts are queued; idling the main looper delivers them in the order they were sent.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun buttonsReachListenerOnceUntilUnregisteredOrStopped() {
        helper.stopListeningToMediaAction(activity)
        helper.registerMediaActionListener(listener)
        // Registered twice, yet each press is expected only once.
        helper.registerMediaActionListener(listener)
        helper.startListeningToMediaAction(activity)
        pressAllButtons()
        assertEquals(listOf("stop", "resume", "next", "prev"), actions)

        // Presses made after unregistering, and after re-registering but stopping, must add
        // nothing, so the count stays at four.
        helper.unregisterMediaActionListener(listener)
        pressAllButtons()
        helper.registerMediaActionListener(listener)
        helper.stopListeningToMediaAction(activity)
        pressAllButtons()
        assertEquals(4, actions.size)
    }

    @Test
    fun mediaSessionEventsReachListener() {
        fun Any.field(owner: Class<*>, name: String): Any =
            owner.getDeclaredField(name).apply { isAccessible = true }.get(this)!!
        helper.registerMediaActionListener(listener)
        helper.startListeningToMediaAction(activity)
        // Private fields are read by reflection to reach the session the helper created.
        val session = helper.field(MediaActionHelper::class.java, "mediaSessionEventReceiver")
            .field(MediaSessionEventReceiver::class.java, "mediaSession") as MediaSessionCompat
        // What the system calls when a controller plays, pauses or skips
        val stub = session.mediaSession.field(MediaSession::class.java, "mCbStub")
        // The framework names differ from the compat callbacks, since onNext and onPrevious arrive
        // as onSkipToNext and onSkipToPrevious. Each is called with this app's package name and 0
        // for the two int arguments.
        for (event in listOf("onPlay", "onPause", "onNext", "onPrevious")) {
            stub.javaClass.getDeclaredMethod(event, String::class.java, Int::class.java, Int::class.java)
                .apply { isAccessible = true }.invoke(stub, activity.packageName, 0, 0)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("resume", "stop", "next", "prev"), actions)
    }
}
