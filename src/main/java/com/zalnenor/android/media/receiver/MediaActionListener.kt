/*
 * The four media actions a source forwards: next, previous, resume and stop.
 */
package com.zalnenor.android.media.receiver

interface MediaActionListener {

    fun onMediaActionNext()

    fun onMediaActionPrevious()

    fun onMediaActionResume()

    fun onMediaActionStop()
}
