/*
 * Shows a centered dialog after a cutout failure. It has a "never show" toggle and three actions:
 * close, guide and manual. The toggle is read from the "crop_failed_sp" preferences when the view
 * is created, flipped by taps, and written back by saveAndDismiss, which every action calls before
 * the dialog closes. Only the guide action runs the callback set through setCallback. Each action
 * and the first display are reported to EventTracker.
 */
package app.photo.camera.core.cutout.segment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.filter.camera.common.pref.CommonSharedPrefs;
import com.filter.camera.lite.R;

import common.foundation.app.support.analytics.EventTracker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CropFailedDialog extends DialogFragment {
    /**
     * Current state of the toggle. It is loaded in onViewCreated and saved under "never_show" only
     * when saveAndDismiss runs.
     */
    public boolean neverShow;
    /**
     * Run only by the guide action. It may be null, in which case that action only logs and
     * dismisses.
     */
    public Function0<Unit> onRetry;

    public CropFailedDialog() {
    }


    /**
     * Shows the dialog through the activity's support fragment manager under a fixed tag, and the
     * show override swallows any failure.
     */
    public final void showIn(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "activity.supportFragmentManager");
        show(supportFragmentManager, "CropFailedDialog");
    }

    public final Function0<Unit> getCallback() {
        return this.onRetry;
    }

    public final void setCallback(Function0<Unit> onRetry) {
        this.onRetry = onRetry;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The window is set up in onCreateView because requestWindowFeature must be called before
        // the dialog's content is set.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.gravity = Gravity.CENTER;
                // Half dim on the screen behind, with a transparent window background so the
                // layout draws its own shape.
                window.setDimAmount(0.5f);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Back presses and outside taps cannot close the dialog, so the only ways out are the
            // three buttons, each of which saves the toggle.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        return inflater.inflate(com.shuizhuxjandroid.cameraaccts.R.layout.eb, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Starts from the stored choice, which defaults to false when nothing is saved.
        neverShow = CommonSharedPrefs.getBoolean("crop_failed_sp", view.getContext(), "never_show", false);

        View rootView = getView();
        ImageView ivSelected = rootView == null ? null : rootView.findViewById(R.id.iv_select_never_show);
        if (ivSelected != null) {
            // Each tap flips the flag and copies it onto the selected state of both the icon and
            // its label. Nothing is saved until an action button is pressed.
            ivSelected.setOnClickListener(v -> {
                neverShow = !neverShow;
                View rootView1 = getView();
                ImageView indicator = rootView1 == null ? null : rootView1.findViewById(R.id.iv_select_never_show);
                if (indicator != null) {
                    indicator.setSelected(neverShow);
                }
                View rootView2 = getView();
                TextView showIndicate = rootView2 == null ? null : rootView2.findViewById(R.id.iv_select_never_show_indicate);
                if (showIndicate != null) {
                    showIndicate.setSelected(neverShow);
                }
            });
        }
        View rootView3 = getView();
        ImageView close = rootView3 == null ? null : rootView3.findViewById(R.id.iv_close);
        if (close != null) {
            close.setOnClickListener(v -> {
                EventTracker.logClick("cutout_failed_dialog", null, "close", null, null, null, neverShow ? "0" : "1", null, null, null, null, null, null, null, null, null, null, 131002, null);
                saveAndDismiss();
            });
        }
        View rootView4 = getView();
        TextView goToIndicate = rootView4 == null ? null : rootView4.findViewById(R.id.tv_to_indicate);
        if (goToIndicate != null) {
            goToIndicate.setOnClickListener(v -> {
                // The callback runs before the preference is saved and the dialog is dismissed.
                Function0<Unit> onRetry1 = getCallback();
                if (onRetry1 != null) {
                    onRetry1.invoke();
                }
                EventTracker.logClick("cutout_failed_dialog", null, "guide_video", null, null, null, neverShow ? "0" : "1", null, null, null, null, null, null, null, null, null, null, 131002, null);
                saveAndDismiss();
            });
        }
        View rootView5 = getView();
        TextView manualCutout = rootView5 == null ? null : rootView5.findViewById(R.id.tv_by_hand);
        if (manualCutout != null) {
            manualCutout.setOnClickListener(v -> {
                EventTracker.logClick("cutout_failed_dialog", null, "manual", null, null, null, neverShow ? "0" : "1", null, null, null, null, null, null, null, null, null, null, 131002, null);
                saveAndDismiss();
            });
        }

        EventTracker.logShow("cutout_failed_dialog", null, null, null, null, null, null, null, null, null, null, 2046, null);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        try {
            // Failures while showing are ignored
            super.show(manager, tag);
        } catch (Exception ignore) {
        }
    }

    /**
     * Saves the toggle first, then uses the state-loss variant of dismiss so that a click after
     * the activity saved its state does not throw.
     */
    public final void saveAndDismiss() {
        CommonSharedPrefs.putBoolean("crop_failed_sp", getContext(), "never_show", neverShow);
        dismissAllowingStateLoss();
    }
}
