package com.bramerel.edit.free

import android.app.Application
import android.content.Context
import app.privacy.shield.PrivacyShield
import com.liulishuo.filedownloader.FileDownloader

/** The Application: holds the process's one instance for the code that reads the global context. */
class CameraApp : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
        PrivacyShield.INSTANCE.install(this)
        FileDownloader.setup(this)
    }

    companion object {
        private var app: CameraApp? = null

        @JvmStatic
        fun instance(): CameraApp? = app

        @JvmStatic
        fun getGlobalContext(): Context = app!!.applicationContext

        @JvmStatic
        fun getAppContext(): Context = getGlobalContext()
    }
}
