package com.filter.camera.base.mvp

import android.content.Context

/** The view side of a presenter page (MVP): what presenters read and drive. */
interface BaseView {
    val context: Context?
    fun showLoading()
    fun hideLoading()
}
