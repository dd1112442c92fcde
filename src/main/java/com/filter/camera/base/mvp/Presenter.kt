package com.filter.camera.base.mvp

/** The presenter side of a page (MVP): attached to its view while the page lives. */
interface Presenter {
    fun attachView(view: BaseView)
    fun detachView(view: BaseView)
    fun release()
}
