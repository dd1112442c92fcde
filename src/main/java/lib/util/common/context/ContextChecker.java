/*
 * Decides whether a context is still usable for UI work by unwrapping ContextWrapper layers down
 * to an activity or the innermost base context, then rejecting null and any finishing or destroyed
 * activity; other contexts pass.
 */
package lib.util.common.context;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** Whether a context can still be used for UI work: present, and not a finishing or destroyed activity. */
public final class ContextChecker {
    public static final Companion Companion = new Companion();

    private ContextChecker() {
    }

    public static final class Companion {
        Companion() {
        }

        public final boolean isValid(Context context) {
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                Context base = ((ContextWrapper) context).getBaseContext();
                // Stops on a wrapper with no base or one that wraps itself, so the loop cannot
                // spin forever.
                if (base == null || base == context) break;
                context = base;
            }
            if (context == null) return false;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return !activity.isFinishing() && !activity.isDestroyed();
            }
            return true;
        }
    }
}
