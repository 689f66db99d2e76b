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

/**
 * The host's part of the start, with Robolectric for the device: starts MainActivity, grants the
 * notification permission, prints the screen and the notification, and presses each button.
 * Run with the stub help server up: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun launch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        grantNotifications(activity)
        val screen = waitForFaq(activity)
        println("Screen:\n${screen.text}\n")
        for (button in 0 until 3) {
            val notification = postedNotification(activity)
            println(describe(activity, notification))
            println("Pressing button $button\n")
            notification.actions[button].actionIntent.send()
            shadowOf(Looper.getMainLooper()).idle()
        }
        println(describe(activity, postedNotification(activity)))
    }
}

fun grantNotifications(activity: MainActivity) {
    shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    val request = shadowOf(activity).lastRequestedPermission
    activity.onRequestPermissionsResult(
        request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)
    )
}

/** Idles the main looper until the FAQ fetched off it shows, for ten seconds at most. */
fun waitForFaq(activity: MainActivity): TextView {
    val view = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as TextView
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (view.text.isNotEmpty()) return view
        Thread.sleep(100)
    }
    return view
}

fun postedNotification(activity: MainActivity): Notification =
    shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications.single()

fun describe(activity: MainActivity, notification: Notification): String {
    val extras = notification.extras
    val buttons = notification.actions.joinToString {
        activity.resources.getResourceEntryName(it.getIcon().resId)
    }
    return "Notification: title '${extras.getCharSequence(Notification.EXTRA_TITLE)}', " +
        "text '${extras.getCharSequence(Notification.EXTRA_TEXT) ?: ""}', buttons [$buttons]"
}
