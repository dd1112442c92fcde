package common.foundation.app.support.privacy;

import android.content.Context;

/** Whether the user agreed to the privacy policy, kept in the app's preferences. */
public final class PrivacyAgreement {
    private static final String PREFS = "privacy_agreement";
    private static final String KEY_AGREED = "agreed";

    private PrivacyAgreement() {}

    public static boolean isAgreed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public static void agree(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).apply();
    }
}
