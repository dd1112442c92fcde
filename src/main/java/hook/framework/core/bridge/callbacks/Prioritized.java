/*
 * Provides a base for prioritized callbacks. Instances sort by descending priority, and distinct
 * objects with equal priority are ordered by identity hash. Each call receives a Param whose
 * extras Bundle is created lazily under the Param's lock.
 */
package hook.framework.core.bridge.callbacks;

import android.os.Bundle;

public abstract class Prioritized implements Comparable<Prioritized> {

    public abstract static class Param {
        public Bundle extras;

        @Deprecated
        public Param() {}

        /**
         * Synchronized, so concurrent first calls share one Bundle instead of each creating its
         * own.
         */
        public synchronized Bundle extras() {
            if (extras == null) {
                extras = new Bundle();
            }
            return extras;
        }
    }

    public final int priority;

    @Deprecated
    public Prioritized() {
        priority = 50;
    }

    @Override
    public int compareTo(Prioritized other) {
        if (this == other) {
            return 0;
        }
        if (other.priority != priority) {
            // Higher priority sorts first: with this at 50 and other at 60 the result is 10, so
            // other comes before this.
            return other.priority - priority;
        }
        // Equal priorities: order by identity so distinct instances never compare equal
        if (System.identityHashCode(this) < System.identityHashCode(other)) {
            return -1;
        }
        return 1;
    }

    public void call(Param param) throws Throwable {}
}
