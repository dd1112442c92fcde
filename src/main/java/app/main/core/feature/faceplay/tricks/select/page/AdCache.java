/*
 * Shows a page with a pulsing transformation button and a back button, and reports page events
 * through a Tracker. After onInit sets the layout, onViewCreated reads the "extra_type" argument,
 * builds the Tracker for that type, binds both clicks, logs the page view and starts the pulse. A
 * transformation click reports the click, opens the Router for the effect type matched from
 * extraType, then notifies the FilterManager listener. A back-button click sets backHandled before
 * asking the activity to go back, which is how onBackPressed knows to skip its system-back report.
 */
package app.main.core.feature.faceplay.tricks.select.page;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.activity.ComponentActivity;

import app.common.ui.StatusBarHelper;
import app.main.core.feature.analytics.EventTracker;
import fhs.ufisfiuf.fiis.sih.faceplay.BackHandler;
import fhs.ufisfiuf.fiis.sih.faceplay.BackPressInterceptor;
import fhs.ufisfiuf.fiis.sih.faceplay.EffectTypes;
import fhs.ufisfiuf.fiis.sih.faceplay.LayoutIds;
import app.main.core.feature.faceplay.R;
import app.main.core.feature.faceplay.tricks.select.track.Tracker;
import app.common.ads.feed.nativead.Router;
import app.main.core.ui.BaseFragment2;

public final class AdCache extends BaseFragment2 implements BackPressInterceptor, BackHandler {
    /**
     * Holds the running pulse so cancelAnimation can stop it; it is null before startPulse runs or
     * after cancelling.
     */
    public ScaleAnimation pulseAnimation;
    public FilterManager listener;
    public Tracker tracker;
    /**
     * Stays empty when the fragment has no arguments or no "extra_type" value, and that empty type
     * is then passed to the Tracker and EffectTypes.
     */
    public String extraType = "";

    public final void setListener(FilterManager listener) {
        this.listener = listener;
    }

    public final FilterManager getListener() {
        return listener;
    }

    /**
     * Cancels and then clears the field, so a second call, or a call before any pulse, only sets
     * the field to null again.
     */
    @Override
    public void cancelAnimation() {
        ScaleAnimation animation = pulseAnimation;
        if (animation != null) {
            animation.cancel();
        }
        pulseAnimation = null;
    }

    @Override
    public void onStopTracking() {
        Tracker current = tracker;
        if (current != null) {
            current.reportStop(null);
        }
    }

    // Set when leaving through the back button, so the system back is not reported as well.
    public boolean backHandled;

    /**
     * Reports a system back only when the on-screen back button did not start it, and returns
     * false in every case.
     */
    @Override
    public boolean onBackPressed() {
        if (!backHandled) {
            Tracker current = tracker;
            if (current != null) {
                current.reportSystemBack(null);
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarHelper.fitStatusBar(this,
            getView() == null ? null : getView().findViewById(R.id.statusBar)
        );
        // The argument falls back to "" both when there are no arguments and when the key is
        // absent, so extraType is never null.
        String type = "";
        if (getArguments() != null) {
            String argument = getArguments().getString("extra_type") == null ? "" : getArguments().getString("extra_type");
            type = argument;
        }
        extraType = type;
        // The click handlers read the tracker field at click time, so they use this instance,
        // which is created before any click can occur.
        Tracker newTracker = new Tracker();
        newTracker.setType(extraType);
        tracker = newTracker;
        bindClicks();
        // Only the event name is passed; the mask leaves the other parameters at their defaults.
        EventTracker.trackEvent("fun_list_page", null, null, null, null, null, null, null, null, null, null, 2046, null);
        startPulse(getView() == null ? null : getView().findViewById(R.id.tvTransformation));
    }

    @Override
    public void onInit(Bundle bundle) {
        super.onInit(bundle);
        setLayoutId(LayoutIds.fragment_tricks_face_value);
    }

    /**
     * Must run after the view exists, as it does from onViewCreated, since both views are looked
     * up through getView().
     */
    public final void bindClicks() {
        (getView() == null ? null : getView().findViewById(R.id.tvTransformation)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clicked) {
                Tracker current = tracker;
                if (current != null) {
                    current.reportTransformationClick(null);
                }
                // The effect is opened before the listener is told, so the listener runs after the
                // Router call returns.
                Router.open(EffectTypes.Companion.fromType(extraType));
                FilterManager currentListener = getListener();
                if (currentListener != null) {
                    currentListener.onTransformationClick();
                }
            }
        });
        (getView() == null ? null : getView().findViewById(R.id.iv_preview_back)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clicked) {
                // Set before activity.onBackPressed() so that the back press it causes is not
                // reported again as a system back.
                backHandled = true;
                Tracker current = tracker;
                if (current != null) {
                    current.reportBackClick(null);
                }
                ComponentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
    }

    public final void startPulse(View target) {
        if (target == null) {
            return;
        }
        // Shrinks from full size to 90% around the view's centre; with the settings below, each
        // half-cycle lasts 600 ms.
        pulseAnimation = new ScaleAnimation(
            1f,
            0.9f,
            1f,
            0.9f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f);
        if (pulseAnimation != null) {
            pulseAnimation.setDuration(600L);
        }
        if (pulseAnimation != null) {
            // 2 is Animation.REVERSE and -1 is Animation.INFINITE, so the view keeps shrinking and
            // growing back until cancelAnimation is called.
            pulseAnimation.setRepeatMode(2);
        }
        if (pulseAnimation != null) {
            pulseAnimation.setRepeatCount(-1);
        }
        target.startAnimation(pulseAnimation);
    }
}
