package com.filter.camera.lite

import android.content.Context
import com.bramerel.edit.free.CameraApp

/** The application context for code that holds none. */
object AppContext {
    @JvmStatic
    fun getContext(): Context = CameraApp.getGlobalContext()
}
