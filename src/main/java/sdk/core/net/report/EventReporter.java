package sdk.core.net.report;

import android.os.Bundle;
import android.util.Log;

/** Reports the request events (id 67244149) of sdk.core.net.http to the log. */
public class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(int eventId, Bundle bundle) {
        Log.d("EventReporter", eventId + " " + bundle);
    }
}
