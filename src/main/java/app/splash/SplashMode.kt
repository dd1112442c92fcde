package app.splash

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * How this install came: NATURAL (found by the user) or UNNATURAL (brought by a campaign). A query
 * answers on the main thread with the mode recorded at an earlier launch; with none recorded and no
 * attribution service in the app, the install counts as NATURAL.
 */
object SplashMode {
    enum class Mode { NATURAL, UNNATURAL }

    private const val PREFS = "splash_mode"
    private const val MODE = "mode"
    private val listeners = mutableListOf<(Mode) -> Unit>()

    fun query(context: Context, listener: (Mode) -> Unit) {
        val mode = recorded(context) ?: Mode.NATURAL
        synchronized(listeners) { listeners.add(listener) }
        Handler(Looper.getMainLooper()).post {
            if (synchronized(listeners) { listeners.remove(listener) }) listener(mode)
        }
    }

    fun unregister(listener: (Mode) -> Unit) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    fun recordMode(context: Context, mode: Mode) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(MODE, mode.name).apply()
    }

    @JvmStatic
    fun recorded(context: Context): Mode? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(MODE, null)?.let { Mode.valueOf(it) }
}
