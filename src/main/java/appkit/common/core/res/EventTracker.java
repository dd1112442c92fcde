package appkit.common.core.res;

/** Tells the analytics the sign-in state (1: signed in). */
public final class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();
    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void setLoginState(int state) {
        common.foundation.app.support.analytics.EventTracker.track("login_state", state);
    }
}
