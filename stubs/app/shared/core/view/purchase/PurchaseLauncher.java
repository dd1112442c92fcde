/*
 * Stand-in for the VIP purchase flow (billing service, not rebuilt). Opening it buys nothing: it
 * answers unpaid, and the premium flag stays as it was.
 */
package app.shared.core.view.purchase;

import android.app.Activity;
import android.util.Log;

public final class PurchaseLauncher {
    private PurchaseLauncher() {
    }

    public static boolean launch(Activity activity, String source) {
        Log.d("PurchaseLauncher", "purchase from " + source + ": unpaid");
        return false;
    }
}
