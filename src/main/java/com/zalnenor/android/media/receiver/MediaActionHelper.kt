/*
 * Gathers the app's media-control inputs and relays them to any number of listeners.
 * startListeningToMediaAction creates a broadcast receiver for the four notification button
 * actions and a MediaSessionEventReceiver, and sets this helper as the listener on each. Their
 * callbacks arrive in the four onMediaAction methods and are passed on to every entry in
 * mediaActionListeners. stopListeningToMediaAction detaches and releases both and clears the
 * references, so each start is meant to be paired with a stop on the same activity. As a
 * singleton, the listener list outlives any one activity.
 */
package com.zalnenor.android.media.receiver

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

import com.zalnenor.android.ui.utils.theme.AppNameUtil

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MediaActionHelper @Inject constructor(private val appNameUtil: AppNameUtil) :
    MediaActionListener {

    /**
     * Kept free of duplicates by registerMediaActionListener, so each listener gets each callback
     * once.
     */
    private val mediaActionListeners = arrayListOf<MediaActionListener>()
    private var mediaActionReceiver: MediaActionReceiver? = null
    private var mediaSessionEventReceiver: MediaSessionEventReceiver? = null


    fun startListeningToMediaAction(activity: Activity) {
        try {
            mediaActionReceiver = MediaActionReceiver().apply {
                // Forward the receiver's media actions to this helper
                registerMediaActionListener(this@MediaActionHelper)
            }
            // These action strings must match the ones NotificationsUtils puts in its button
            // PendingIntents, or notification taps never reach this receiver.
            val intentFilter = IntentFilter("stop_audio")
            intentFilter.addAction("resume_audio")
            intentFilter.addAction("next_audio")
            intentFilter.addAction("prev_audio")
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT)
            // RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps; the notification
            // PendingIntents are sent under this app's identity, so they still arrive.
            activity.registerReceiver(mediaActionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)

            mediaSessionEventReceiver = MediaSessionEventReceiver(activity, appNameUtil.getApplicationName()).apply {
                // Forward the media session's actions to this helper
                registerMediaActionListener(this@MediaActionHelper)
            }
            mediaSessionEventReceiver?.initialize()
        } catch (e: IllegalArgumentException) {
            Log.e(LOG_TAG, "IllegalArgumentException while startListeningToMediaAction", e)
        }
    }

    fun stopListeningToMediaAction(activity: Activity) {
        try {
            // Unregister the MediaActionListener
            mediaActionReceiver?.unregisterMediaActionListener()
            activity.unregisterReceiver(mediaActionReceiver)
            mediaActionReceiver = null

            // Unregister the MediaActionListener for MediaSessionEventReceiver
            mediaSessionEventReceiver?.unregisterMediaActionListener()
            mediaSessionEventReceiver?.release()
            mediaSessionEventReceiver = null
        } catch (e: IllegalArgumentException) {
            Log.e(LOG_TAG, "IllegalArgumentException while stopListeningToMediaAction", e)
        }
    }

    fun registerMediaActionListener(mediaActionListener: MediaActionListener) {
        if (!mediaActionListeners.contains(mediaActionListener)) {
            mediaActionListeners.add(mediaActionListener)
        }
    }

    fun unregisterMediaActionListener(mediaActionListener: MediaActionListener) {
        if (mediaActionListeners.contains(mediaActionListener)) {
            mediaActionListeners.remove(mediaActionListener)
        }
    }

    override fun onMediaActionNext() {
        // Listeners are called in the order they registered.
        for (mediaActionListener in mediaActionListeners) {
            mediaActionListener.onMediaActionNext()
        }
    }

    override fun onMediaActionPrevious() {
        for (mediaActionListener in mediaActionListeners) {
            mediaActionListener.onMediaActionPrevious()
        }
    }

    override fun onMediaActionResume() {
        for (mediaActionListener in mediaActionListeners) {
            mediaActionListener.onMediaActionResume()
        }
    }

    override fun onMediaActionStop() {
        for (mediaActionListener in mediaActionListeners) {
            mediaActionListener.onMediaActionStop()
        }
    }

    companion object {
        private const val LOG_TAG = "MediaActionHelper"
    }

}
