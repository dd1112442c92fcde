package com.filter.camera.core

import android.content.Context

/** App settings read by the reports: the user type ("free" unless the VIP purchase set it). */
class AppSettings private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    fun getUserType(): String = prefs.getString("user_type", "free") ?: "free"

    companion object {
        @Volatile private var instance: AppSettings? = null

        @JvmStatic
        fun getInstance(context: Context): AppSettings =
            instance ?: synchronized(this) { instance ?: AppSettings(context.applicationContext).also { instance = it } }
    }
}
