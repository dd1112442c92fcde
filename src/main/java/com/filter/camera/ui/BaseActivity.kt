/*
 * Inflates each subclass's layout in onCreate right after super, so subclasses can look up views
 * once their super.onCreate returns.
 */
package com.filter.camera.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Activity base: shows getLayoutId(). */
abstract class BaseActivity : AppCompatActivity() {
    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
    }
}
