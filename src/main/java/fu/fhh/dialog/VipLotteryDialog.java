/*
 * Exit dialog with two variants, lottery and turntable, chosen by the lottery flag. onViewCreated
 * wires the Yes and Think Again buttons, records a view event named for the variant, hides the
 * status bar and calls loadAd. loadAd creates an AdManager once per view and reuses it on later
 * calls. onDestroyView releases the manager and clears the field, so the next view builds a fresh
 * one. The ad container is shown when an ad loads and hidden when it closes. setLottery must be
 * called before the view is created, or the events and ad slot follow the turntable variant.
 */
package fu.fhh.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.filter.camera.lite.R;

import base.privacy.config.PrivacyConfig;

import lib.bar.common.BarStyler;
import lib.bar.common.StatusBarFlags;
import lib.core.common.biz.ads.AdListenerDefaults;
import lib.core.common.biz.ads.AdManager;
import lib.core.common.biz.ads.type.AdTypeNames;
import lib.core.common.biz.exitdialog.BaseExitDialog;
import common.foundation.app.support.analytics.EventTracker;

public final class VipLotteryDialog extends BaseExitDialog {
    public static final Companion Companion = new Companion();

    /**
     * The default is false, which selects the turntable variant until setLottery(true) is called.
     */
    public boolean lottery;

    public AdManager adManager;

    public final int adPosition = lottery ? 108 : 109;

    /**
     * onViewCreated, loadAd and both click handlers read this flag, so set it before the dialog is
     * shown.
     */
    public final void setLottery(boolean lottery) {
        this.lottery = lottery;
    }

    @Override
    public int getLayoutRes() {
        return com.shuizhuxjandroid.cameraaccts.R.layout.en;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AdManager manager = this.adManager;
        if (manager != null) {
            // The manager is released before the field is cleared, so it does not outlive the view
            // that owns its container.
            manager.release();
        }
        this.adManager = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View root = getView();
        ((TextView) (root == null ? null : root.findViewById(R.id.tvYes)))
                .setOnClickListener(this::onYesClick);
        ((TextView) (root == null ? null : root.findViewById(R.id.tvThinkAgain)))
                .setOnClickListener(this::onThinkAgainClick);
        EventTracker.trackView(
                lottery ? "closure_VIP_lottery" : "closure_VIP_turntable",
                null, null, null, null, null, null, null, null, null, null, 2046, null
        );
        // While the dialog shows, the status bar is hidden and light-status-bar styling is off;
        // init applies these settings after they are set.
        BarStyler barStyler = BarStyler.with(this);
        barStyler.setFlags(StatusBarFlags.FLAG_HIDE_BAR);
        barStyler.setLightStatusBar(false);
        barStyler.init();
        loadAd();
    }

    public final void loadAd() {
        // A second loadAd on the same view skips construction and only reloads. For example, with
        // lottery true, slot 108 is built once and loaded again under "closure_VIP_lottery".
        if (this.adManager == null) {
            // The field is fixed at construction, before setLottery; the slot follows the variant.
            int adPosition = lottery ? 108 : 109;
            View root = getView();
            AdManager manager = new AdManager(
                    PrivacyConfig.getContext(),
                    adPosition,
                    AdTypeNames.nameFor(adPosition),
                    AdManager.Size.LARGE,
                    (FrameLayout) (root == null ? null : root.findViewById(R.id.fl_ad_container))
            );
            // Closing the ad hides its container instead of removing it, so the layout keeps the
            // slot.
            manager.setOnClose(this::hideAdContainer);
            manager.setListener(new AdManager.AdListener() {
                @Override
                public void onAdLoaded() {
                    View dialogView = VipLotteryDialog.this.getView();
                    FrameLayout container =
                            (FrameLayout) (dialogView == null ? null : dialogView.findViewById(R.id.fl_ad_container));
                    if (container != null) {
                        container.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdClick() {
                    // Click handling is left to the listener's default behaviour.
                    AdListenerDefaults.onAdClick(this);
                }

                @Override
                public void onAdClosed() {}
            });
            this.adManager = manager;
        }
        AdManager manager = this.adManager;
        if (manager != null) {
            // The load tag names the variant, matching the tracked view and click events.
            manager.load(lottery ? "closure_VIP_lottery" : "closure_VIP_turntable");
        }
    }

    private void hideAdContainer() {
        View root = getView();
        ((FrameLayout) (root == null ? null : root.findViewById(R.id.fl_ad_container))).setVisibility(View.GONE);
    }

    public final boolean isLottery() {
        return lottery;
    }

    /**
     * Think Again logs "think_about" and only dismisses the dialog, leaving the host activity
     * running.
     */
    private void onThinkAgainClick(View v) {
        EventTracker.trackEvent(isLottery() ? "closure_VIP_lottery" : "closure_VIP_turntable", null, null, null, null,
                null, null, null, null, null, null, null, null, "think_about", null, null, null, 122878, null);
        dismissAllowingStateLoss();
    }

    /**
     * Yes logs "yes" and finishes the host activity without dismissing first; finishing the
     * activity also destroys the dialog.
     */
    private void onYesClick(View v) {
        EventTracker.trackEvent(isLottery() ? "closure_VIP_lottery" : "closure_VIP_turntable", null, null, null, null,
                null, null, null, null, null, null, null, null, "yes", null, null, null, 122878, null);
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public static final class Companion {
        public Companion() {}

        public final VipLotteryDialog newInstance() {
            return new VipLotteryDialog();
        }
    }
}
