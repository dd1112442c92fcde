package app.feature.main.core.reward;

import android.content.Context;
import android.content.Intent;

import base.privacy.config.PrivacyConfig;
import cn.quasanix.userguide.GuideDialog;

/**
 * The shop's reward guide for users about to leave: when they entered, which leaver stage they reached,
 * which reward ads paid out, and a guide left pending when a reward ad could not be shown (shown once
 * the shop's goods have loaded).
 */
public final class RewardGuideManager {
    public static final Companion Companion = new Companion();

    private RewardGuideManager() {
    }

    public static final class Companion {
        private long entryTime;
        private long reentryTime;
        private long lastEntryTime;
        private LeaverStage leaverStage;
        private boolean secondLeaverRewarded;
        private boolean thirdLeaverRewarded;
        private boolean guideRewarded;
        private boolean editorPending;
        private boolean pendingGuide;

        public void setEntryTime(long time) { entryTime = time; }

        public void setReentryTime(long time) { reentryTime = time; }

        public void setLastEntryTime(long time) { lastEntryTime = time; }

        public void setLeaverStage(LeaverStage stage) { leaverStage = stage; }

        public void setSecondLeaverRewarded(boolean rewarded) { secondLeaverRewarded = rewarded; }

        public boolean isSecondLeaverRewarded() { return secondLeaverRewarded; }

        public void setThirdLeaverRewarded(boolean rewarded) { thirdLeaverRewarded = rewarded; }

        public boolean isThirdLeaverRewarded() { return thirdLeaverRewarded; }

        public void setGuideRewarded(boolean rewarded) { guideRewarded = rewarded; }

        public boolean isGuideRewarded() { return guideRewarded; }

        public void setEditorPending(boolean pending) { editorPending = pending; }

        /** A reward ad could not be shown: the guide waits until the shop can show it. */
        public void onShowFailed() { pendingGuide = true; }

        public boolean hasPendingGuide() { return pendingGuide; }

        public void showPendingGuide() {
            pendingGuide = false;
            Context context = PrivacyConfig.getContext();
            context.startActivity(new Intent(context, GuideDialog.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
