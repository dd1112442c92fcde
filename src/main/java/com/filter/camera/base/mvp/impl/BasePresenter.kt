/*
 * Holds the view weakly and keeps one main-thread coroutine scope. attachView stores the view,
 * getView returns it until it is detached or collected, and release cancels the scope.
 */
package com.filter.camera.base.mvp.impl

import com.filter.camera.base.mvp.BaseView
import com.filter.camera.base.mvp.Presenter
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

// BasePresenter（MVP基类）
abstract class BasePresenter : Presenter {
    /**
     * Weak reference, so getView can return null at any time and callers must check for it.
     */
    private var viewRef: WeakReference<BaseView>? = null
    val scope = MainScope()
    override fun attachView(view: BaseView) { viewRef = WeakReference(view) }
    open fun getView(): BaseView? = viewRef?.get()
    fun runOnIO(block: suspend CoroutineScope.() -> Unit) {
        scope.launch(Dispatchers.IO) { block() }
    }
    fun runOnUI(block: suspend CoroutineScope.() -> Unit) {
        scope.launch(Dispatchers.Main) { block() }
    }
    /**
     * The scope stays cancelled, so later runOnIO or runOnUI calls do nothing.
     */
    override fun release() { scope.cancel() }
    /**
     * Ignores its argument and clears whichever view is attached.
     */
    override fun detachView(view: BaseView) {
        viewRef?.clear()
        viewRef = null
    }
}
