/*
 * Builds and posts the ongoing media-playback notification and its control buttons.
 * notifyMediaStateUpdate makes sure the low-importance channel exists, returns early without
 * POST_NOTIFICATIONS, then posts under MEDIA_NOTIFICATION_ID. Because that ID is fixed, each call
 * replaces the previous notification in place, and cancelMediaNotification removes it by the same
 * ID. Each button carries a broadcast PendingIntent whose action (resume_audio, stop_audio,
 * next_audio or prev_audio) is one of the actions MediaActionHelper's receiver listens for.
 */
package com.zalnenor.android.notification

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.actioncharts.smartmansions.R
import com.zalnenor.android.ui.utils.theme.AppNameUtil

import javax.inject.Inject

class NotificationsUtils @Inject constructor(
    private val context: Context,
    private val resources: Resources,
    private val appNameUtil: AppNameUtil
) {
    private val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private val notificationManagerCompat: NotificationManagerCompat =
        NotificationManagerCompat.from(context)

    private fun createNotificationChannel() {
        // The channel ID comes from a string resource, and buildMediaPlayNotification reads the
        // same resource, so its notifications land on this channel.
        val NOTIFICATION_CHANNEL_ID =
            resources.getString(R.string.media_notification_channel_name)

        // Check if the notification channel is already created
        val notificationChannel = notificationManager
            .getNotificationChannel(NOTIFICATION_CHANNEL_ID)
        // This runs on every update, so once the channel exists later calls skip creation; a new
        // channel takes the app name as its name and LOW importance.
        if (notificationChannel == null) {

            val channelName = appNameUtil.getApplicationName()

            // Set the importance of the channel
            val importance = NotificationManager.IMPORTANCE_LOW

            // Create a NotificationChannel object
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                channelName,
                importance
            )

            // Register the channel with the notification manager
            notificationManager.createNotificationChannel(notificationChannel)
        } else {
            Log.d(LOG_TAG, "skip createNotificationChannel")
        }
    }

    private fun buildMediaPlayNotification(
        titleStr: String,
        contentMsg: String,
        actionResId: Int,
        showOnlyAction: Boolean
    ): Notification {
        Log.d(LOG_TAG, "buildMediaPlayNotification $titleStr $contentMsg")

        val actionPendingIntent: PendingIntent
        // The button's icon decides its intent: the play icon gets resume_audio, and any other
        // icon, such as a pause icon, gets stop_audio.
        if (actionResId == R.drawable.exo_controls_play) {
            actionPendingIntent = createPendingIntent("resume_audio")
        } else {
            actionPendingIntent = createPendingIntent("stop_audio")
        }

        val NOTIFICATION_CHANNEL_ID =
            resources.getString(R.string.media_notification_channel_name)

        // Build the notification
        val notBuilder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.music_notif_icon)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.icon_launcher))
            .setDefaults(Notification.DEFAULT_ALL)
            .setOngoing(true)
            .setContentText(contentMsg)
            .setContentTitle(titleStr)
            .setColor(resources.getColor(R.color.text_black))

        // showOnlyAction gives only the play/pause button; otherwise previous and next stand by it.
        if (showOnlyAction) {
            // Action titles are empty, so the buttons show only their icons.
            notBuilder.addAction(actionResId, "", actionPendingIntent)
        } else {
            val nextPendingIntent = createPendingIntent("next_audio")
            val prevPendingIntent = createPendingIntent("prev_audio")

            notBuilder.addAction(
                R.drawable.exo_controls_previous,
                "",
                prevPendingIntent
            ) // Previous audio action
                .addAction(actionResId, "", actionPendingIntent) // Pause/Resume audio action
                .addAction(
                    R.drawable.exo_controls_next,
                    "",
                    nextPendingIntent
                ) // Next audio action
        }

        //To avoid app just now time text shown in notification
        Log.d(LOG_TAG, "buildNotification setShowWhen to false")
        notBuilder.setShowWhen(false)

        Log.d(LOG_TAG, "buildNotification setStyle")
        notBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        // Compact-view indices refer to actions in the order they were added. With one action,
        // index 0 is play/pause; with three, 0, 1 and 2 are previous, play/pause and next.
        if (showOnlyAction) {
            notBuilder.setStyle(
                androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0)
            )
        } else {
            notBuilder.setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setShowActionsInCompactView(0, 1, 2)
            )
        }

        Log.d(LOG_TAG, "buildNotification setColorized")
        notBuilder.setColorized(true)

        notBuilder.setAutoCancel(true)
        return notBuilder.build()
    }

    /**
     * Every intent uses PENDING_REQ_CODE, but PendingIntent matching compares the intent action,
     * so each action gets its own PendingIntent. FLAG_UPDATE_CURRENT reuses the existing one for
     * the same action. setPackage limits delivery to this app's receivers.
     */
    private fun createPendingIntent(action: String): PendingIntent {
        Log.d(LOG_TAG, "createPendingIntent for $action")
        val intent = Intent(action).also {
            it.setPackage(context.packageName)
        }
        return PendingIntent.getBroadcast(
            context,
            PENDING_REQ_CODE,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun notifyMediaStateUpdate(
        contentTitle: String,
        contentText: String,
        actionButtonResId: Int,
        showOnlyAction: Boolean
    ) {
        createNotificationChannel()
        // The permission is checked on every call, so a permission granted later takes effect on
        // the next update.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Nothing is shown without the notification permission
            return
        }
        // Reusing MEDIA_NOTIFICATION_ID updates the shown entry, for example when the button
        // switches from a pause icon to a play icon, instead of adding a second notification.
        notificationManagerCompat.notify(
            MEDIA_NOTIFICATION_ID,
            buildMediaPlayNotification(contentTitle, contentText, actionButtonResId, showOnlyAction)
        )
    }

    fun cancelMediaNotification() {
        Log.d(LOG_TAG, "cancelMediaNotification")
        notificationManagerCompat.cancel(MEDIA_NOTIFICATION_ID)
    }

    companion object {
        const val MEDIA_NOTIFICATION_ID = 1001
        private const val PENDING_REQ_CODE = 12345
        private const val LOG_TAG = "NotificationsUtils"
    }
}
