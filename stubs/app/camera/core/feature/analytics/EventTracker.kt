// Stand-in for the analytics SDK's Kotlin facade (named arguments): each event goes to the
// analytics stand-in common.foundation.app.support.analytics.EventTracker, recorded, not sent.
package app.camera.core.feature.analytics

import common.foundation.app.support.analytics.EventTracker as Recorder

object EventTracker {
    fun trackShow(eventName: String) {
        Recorder.record("show", eventName)
    }

    fun trackClick(category: String, action: String, value: String? = null, extraData: String? = null) {
        Recorder.record("click", category, action, value, extraData)
    }

    fun logEvent(name: String, inAct: String? = null, reason: String? = null, extra3: String? = null, extra4: String? = null) {
        Recorder.record("event", name, inAct, reason, extra3, extra4)
    }
}
