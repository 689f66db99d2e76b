/*
 * Gives the application's display name as a plain String, loaded from its application info through
 * the package manager.
 */
package com.zalnenor.android.ui.utils.theme

import android.content.Context

import javax.inject.Inject

class AppNameUtil @Inject constructor(private val context: Context) {

    /**
     * The app's label from the manifest.
     */
    fun getApplicationName(): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()
}
