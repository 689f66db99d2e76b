/*
 * Robolectric run that drives MainActivity end to end and prints what a user would see, plus
 * helpers that the other tests share. launch grants notification permission, waits for the FAQ,
 * then prints the notification, presses its first three buttons in turn and reprints after each.
 */
package com.actioncharts.smartmansions

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The host's part of the start (README): run with the stub help server up. */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun launch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        grantNotifications(activity)
        println("Screen:\n${waitForFaq(activity).text}\n")
        // Passes 0 to 2 each press the button at that index; pass 3 only prints the final state.
        for (button in 0..3) {
            val notification = postedNotification(activity)
            val buttons = notification.actions.map { activity.resources.getResourceEntryName(it.getIcon().resId) }
            println("Notification: title '${notification.extras.getCharSequence(Notification.EXTRA_TITLE)}', " +
                "text '${notification.extras.getCharSequence(Notification.EXTRA_TEXT) ?: ""}', buttons $buttons")
            if (button == 3) return
            println("Pressing ${buttons[button]}")
            notification.actions[button].actionIntent.send()
            // Idling runs the broadcast and the re-post it causes before the next read.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}

fun grantNotifications(activity: MainActivity) {
    shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    // lastRequestedPermission is the request onCreate made, so its code and permissions are echoed
    // back.
    val request = shadowOf(activity).lastRequestedPermission
    activity.onRequestPermissionsResult(
        request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)
    )
}

// The FAQ is fetched off the main looper: idle it until the text shows, ten seconds at most
fun waitForFaq(activity: MainActivity): TextView {
    val view = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as TextView
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (view.text.isNotEmpty()) return view
        Thread.sleep(100)
    }
    return view
}

/**
 * single throws unless exactly one notification is posted, so each re-post must replace the
 * earlier one rather than add another.
 */
fun postedNotification(activity: MainActivity): Notification =
    shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications.single()
