/*
 * Maps each broadcast's action string to one callback of the registered listener, which can be
 * swapped or cleared at any time.
 */
package com.zalnenor.android.media.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Turns the notification buttons' broadcasts into media actions of its one listener.
 */
class MediaActionReceiver : BroadcastReceiver() {

    /**
     * Registering again replaces the listener; while it is null, broadcasts still arrive but are
     * dropped.
     */
    private var mediaActionListener: MediaActionListener? = null

    fun registerMediaActionListener(listener: MediaActionListener) {
        mediaActionListener = listener
    }

    fun unregisterMediaActionListener() {
        mediaActionListener = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A null or unknown action matches no branch and does nothing; for example, stop_audio
        // calls onMediaActionStop.
        when (intent.action) {
            "stop_audio" -> mediaActionListener?.onMediaActionStop()
            "resume_audio" -> mediaActionListener?.onMediaActionResume()
            "next_audio" -> mediaActionListener?.onMediaActionNext()
            "prev_audio" -> mediaActionListener?.onMediaActionPrevious()
        }
    }
}
