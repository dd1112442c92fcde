package app.base.core.common.newcomer;

import android.content.Context;

import base.privacy.config.PrivacyConfig;
import fu.fhh.dialog.GuideHelper;

/** The new-user guide's state: a newcomer is a user the guide may still run for. */
public final class NewcomerState {
    private NewcomerState() {
    }

    public static Boolean isNewcomer() {
        return new GuideHelper.Default().isGuideEnabled();
    }

    /** Records the guide as finished, so that the user is a newcomer no more. */
    public static void setGuideFinished(boolean finished) {
        Context context = PrivacyConfig.getContext();
        if (finished) new GuideHelper.Default().endGuide(context);
    }
}
