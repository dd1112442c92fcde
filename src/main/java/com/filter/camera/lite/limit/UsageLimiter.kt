package com.filter.camera.lite.limit

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat

/**
 * The gallery is limited while the app may not read the photos. A limited page opens the app's
 * settings (request 9000) to let the user allow it.
 */
class UsageLimiter {
    fun isLimited(context: Context): Boolean {
        val permission = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES
            else Manifest.permission.READ_EXTERNAL_STORAGE
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
    }

    fun interceptIfLimited(activity: Activity, page: String, openSettings: Boolean): Boolean {
        if (!isLimited(activity)) return false
        if (openSettings) {
            activity.startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.packageName, null)), 9000)
        }
        return true
    }
}
