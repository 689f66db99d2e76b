/*
 * Wires the app's helpers together by hand, shows the help server's FAQ as text in a single
 * TextView, and keeps a media notification whose button icon follows the stop and resume actions
 * it hears. onCreate asks for notification permission, starts listening for media actions and
 * posts the first notification. A later grant re-posts that notification with the remembered icon.
 * onDestroy undoes the listening, the notification and the coroutine scope, in that order.
 */
package com.actioncharts.smartmansions

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.TextView

import com.priretra.smartmansions.help.offline.data.network.FaqNetworkDataSourceImpl
import com.priretra.smartmansions.help.offline.framework.datasource.network.api.HelpRetrofitService
import com.zalnenor.android.media.receiver.MediaActionHelper
import com.zalnenor.android.media.receiver.MediaActionListener
import com.zalnenor.android.notification.NotificationsUtils
import com.zalnenor.android.ui.utils.theme.AppNameUtil

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** The start: creates by hand the classes that @Inject marks and sets them going. */
class MainActivity : Activity(), MediaActionListener {

    /**
     * Runs on the main thread, so the FAQ text can be set directly. It is cancelled in onDestroy,
     * so a fetch still in flight never writes to a destroyed view.
     */
    private val scope = MainScope()
    private lateinit var appNameUtil: AppNameUtil
    private lateinit var notificationsUtils: NotificationsUtils
    private lateinit var mediaActionHelper: MediaActionHelper
    /**
     * The last icon posted, kept so that a late permission grant re-posts the current state; it
     * starts as pause, as if playing.
     */
    private var actionButtonResId = R.drawable.exo_controls_pause

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appNameUtil = AppNameUtil(applicationContext)
        notificationsUtils = NotificationsUtils(applicationContext, resources, appNameUtil)
        mediaActionHelper = MediaActionHelper(appNameUtil)
        val faqNetworkDataSource =
            FaqNetworkDataSourceImpl(HelpRetrofitService.create(getString(R.string.help_base_url)))

        val faqView = TextView(this)
        setContentView(faqView)

        // Until this is granted, the notification posted below may not show, which is why
        // onRequestPermissionsResult posts it again.
        requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), PERMISSION_REQ_CODE)
        mediaActionHelper.registerMediaActionListener(this)
        mediaActionHelper.startListeningToMediaAction(this)
        notifyMediaState(actionButtonResId)

        scope.launch {
            // An empty list gives empty text; entries (Q1, A1) and (Q2, A2) give
            // "Q1\nA1\n\nQ2\nA2", with a blank line between entries.
            faqView.text = faqNetworkDataSource.getFaqData()
                .joinToString("\n\n") { "${it.question}\n${it.answer}" }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // firstOrNull makes an empty result, as from a cancelled request, count as not granted.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            notifyMediaState(actionButtonResId)
        }
    }

    private fun notifyMediaState(actionResId: Int) {
        actionButtonResId = actionResId
        notificationsUtils.notifyMediaStateUpdate(
            appNameUtil.getApplicationName(), "", actionResId, false
        )
    }

    override fun onMediaActionStop() = notifyMediaState(R.drawable.exo_controls_play)

    override fun onMediaActionResume() = notifyMediaState(R.drawable.exo_controls_pause)

    // The app holds no track list, so next and previous are only logged.
    override fun onMediaActionNext() { Log.d(LOG_TAG, "onMediaActionNext") }

    override fun onMediaActionPrevious() { Log.d(LOG_TAG, "onMediaActionPrevious") }

    override fun onDestroy() {
        mediaActionHelper.stopListeningToMediaAction(this)
        notificationsUtils.cancelMediaNotification()
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val PERMISSION_REQ_CODE = 1
        private const val LOG_TAG = "MainActivity"
    }
}
