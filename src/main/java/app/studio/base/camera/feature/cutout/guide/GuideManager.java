package app.studio.base.camera.feature.cutout.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.shuizhuxjandroid.cameraaccts.R;

import app.common.callback.CutoutAction;
import app.common.callback.DeviceIdCallback;
import app.studio.base.camera.AppContext;

/**
 * The cutout guide: steps 1 (cut out), 16, 256 (template list) and 4096 (save), each shown once.
 * The shown steps are kept as a bit mask; one guide bubble is on screen at a time. Tapping the
 * bubble runs the step's action, then its dismiss callback.
 */
public final class GuideManager {
    private static final String PREFS = "cutout_guide";
    private static final String KEY = "shown_steps";
    private static PopupWindow current;

    private GuideManager() {
    }

    public static int getShownSteps() {
        return AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY, 0);
    }

    private static void setShownSteps(int steps) {
        AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY, steps).apply();
    }

    public static boolean isShowing() {
        return current != null && current.isShowing();
    }

    public static boolean shouldShow(int step) {
        return (getShownSteps() & step) == 0;
    }

    public static void resetStep(int step) {
        setShownSteps(getShownSteps() & ~step);
    }

    public static void dismiss() {
        PopupWindow window = current;
        current = null;
        if (window != null && window.isShowing()) window.dismiss();
    }

    /** Shows the bubble of step under anchor, extraBottom pixels lower, and marks the step shown. */
    public static void show(Context context, View anchor, CutoutAction action, DeviceIdCallback onDismiss,
                            int step, int extraBottom) {
        dismiss();
        TextView bubble = new TextView(context);
        bubble.setText(step == 4096 ? R.string.cutout_guide_save : step == 256 ? R.string.cutout_guide_template
                : R.string.cutout_guide_cut);
        bubble.setBackgroundResource(R.color.c1);
        bubble.setTextColor(0xFFFFFFFF);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        bubble.setPadding(padding, padding, padding, padding);
        PopupWindow window = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bubble.setOnClickListener(v -> {
            if (current == window) current = null;
            window.dismiss();
            if (action != null) action.onCall(anchor);
            if (onDismiss != null) onDismiss.onCall(anchor);
        });
        setShownSteps(getShownSteps() | step);
        current = window;
        window.showAsDropDown(anchor, 0, extraBottom);
    }
}
