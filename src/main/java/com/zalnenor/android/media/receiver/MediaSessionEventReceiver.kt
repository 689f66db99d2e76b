/*
 * Owns a MediaSessionCompat from initialize until release and maps its transport callbacks onto
 * the listener: play becomes resume, pause and stop both become stop, and the skips become next
 * and previous. Before initialize or after release there is no session, so nothing is forwarded.
 */
package com.zalnenor.android.media.receiver

import android.content.Context
import android.support.v4.media.session.MediaSessionCompat

/**
 * Owns a media session tagged with the given name and turns its events into media actions of
 * its one listener.
 */
class MediaSessionEventReceiver(private val context: Context, private val tag: String) {

    private var mediaActionListener: MediaActionListener? = null
    private var mediaSession: MediaSessionCompat? = null

    fun registerMediaActionListener(listener: MediaActionListener) {
        mediaActionListener = listener
    }

    fun unregisterMediaActionListener() {
        mediaActionListener = null
    }

    fun initialize() {
        mediaSession = MediaSessionCompat(context, tag).apply {
            setCallback(object : MediaSessionCompat.Callback() {
                override fun onPlay() { mediaActionListener?.onMediaActionResume() }
                override fun onPause() { mediaActionListener?.onMediaActionStop() }
                override fun onStop() { mediaActionListener?.onMediaActionStop() }
                override fun onSkipToNext() { mediaActionListener?.onMediaActionNext() }
                override fun onSkipToPrevious() { mediaActionListener?.onMediaActionPrevious() }
            })
            // The session must be active to receive commands from controllers.
            isActive = true
        }
    }

    fun release() {
        mediaSession?.run {
            isActive = false
            release()
        }
        // Cleared so that a second release does nothing and initialize builds a fresh session.
        mediaSession = null
    }
}
