/*
 * Checks the media notification that NotificationsUtils posts: which buttons it gets, which
 * broadcast each button sends, its channel, and its cancelling. Without notification permission,
 * only the channel is expected to be created.
 */
package com.zalnenor.android.notification

import android.Manifest
import android.app.NotificationManager

import com.actioncharts.smartmansions.R
import com.zalnenor.android.ui.utils.theme.AppNameUtil

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsUtilsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val notificationsUtils = NotificationsUtils(app, app.resources, AppNameUtil(app))

    /**
     * Grants permission, posts, then reads back each button as its icon id paired with the action
     * of the broadcast it would send.
     */
    private fun post(actionResId: Int, showOnlyAction: Boolean): List<Pair<Int, String?>> {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        notificationsUtils.notifyMediaStateUpdate("Title", "Text", actionResId, showOnlyAction)
        return manager.getNotification(NotificationsUtils.MEDIA_NOTIFICATION_ID).actions.map {
            it.getIcon().resId to shadowOf(it.actionIntent).savedIntent.action
        }
    }

    @Test
    fun postsPreviousPauseAndNextOrPlayAloneThenCancels() {
        // With pause showing and showOnlyAction false, there are three buttons: previous, pause
        // sending stop_audio, and next.
        assertEquals(
            listOf(
                R.drawable.exo_controls_previous to "prev_audio",
                R.drawable.exo_controls_pause to "stop_audio",
                R.drawable.exo_controls_next to "next_audio"
            ),
            post(R.drawable.exo_controls_pause, false)
        )
        // The channel id is expected to equal the channel-name string resource.
        assertEquals(app.getString(R.string.media_notification_channel_name), manager.allNotifications[0].channelId)
        // With showOnlyAction true, a single play button is left, sending resume_audio.
        assertEquals(listOf(R.drawable.exo_controls_play to "resume_audio"), post(R.drawable.exo_controls_play, true))
        notificationsUtils.cancelMediaNotification()
        assertEquals(0, manager.size())
    }

    @Test
    fun withoutPermissionOnlyTheChannelIsMade() {
        notificationsUtils.notifyMediaStateUpdate("Title", "Text", R.drawable.exo_controls_pause, false)
        // The channel is created even without permission, and its user-visible name is expected to
        // be Smart Mansions.
        assertEquals("Smart Mansions", manager.notificationChannels.single().name)
        assertEquals(0, manager.size())
    }
}
