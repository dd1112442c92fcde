/*
 * Shows a short, undimmed notice after a cutout failure and removes it on its own 3000 ms after
 * its view is created. It is shown the same way as the failure dialog, with show failures
 * swallowed. It cannot be cancelled, so the timed dismissal is its only exit.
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.shuizhuxjandroid.cameraaccts.R;

import kotlin.jvm.internal.Intrinsics;

public final class CropFailedToast extends DialogFragment {
    public CropFailedToast() {
    }

    public final void showIn(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "activity.supportFragmentManager");
        show(supportFragmentManager, "CropFailedToast");
    }

    /**
     * Uses the state-loss variant so the timed dismissal does not throw if the activity has
     * already saved its state.
     */
    public final void dismissNow() {
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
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
                // Zero dim leaves the screen behind unchanged, unlike the 0.5 used by the failure
                // dialog.
                window.setDimAmount(0.0f);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Not cancelable, so the user cannot close the notice and only the timeout removes it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        return inflater.inflate(R.layout.sj, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The runnable is posted on the view, so it runs on the main thread after 3000 ms. If the
        // fragment was removed in the meantime, onTimeout does nothing.
        view.postDelayed(() -> onTimeout(this), 3000L);
    }

    /**
     * Dismisses only while the fragment is still added, so a notice that is already gone is left
     * alone instead of being dismissed a second time.
     */
    public static final void onTimeout(CropFailedToast toast) {
        Intrinsics.checkNotNullParameter(toast, "this$0");
        if (toast.isAdded()) {
            toast.dismissNow();
        }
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
}
