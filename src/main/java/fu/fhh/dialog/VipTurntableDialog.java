/*
 * Information dialog that logs a "VIP_turntable_txt" view when shown and can be closed by either
 * of two controls. The Know button and the close icon both log a "confirm" event and dismiss with
 * dismissAllowingStateLoss, leaving the host activity running. Unlike VipPityDialog, it sets no
 * exit listener.
 */
package fu.fhh.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.filter.camera.lite.R;

import lib.core.common.biz.exitdialog.BaseExitDialog;
import common.foundation.app.support.analytics.EventTracker;

public final class VipTurntableDialog extends BaseExitDialog {
    public static final Companion Companion = new Companion();

    @Override
    public int getLayoutRes() {
        return com.shuizhuxjandroid.cameraaccts.R.layout.e7;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View root = getView();
        ((TextView) (root == null ? null : root.findViewById(R.id.tvKnow)))
                .setOnClickListener(this::onKnowClick);
        ((ImageView) (root == null ? null : root.findViewById(R.id.ivClose)))
                .setOnClickListener(this::onCloseClick);

        EventTracker.trackView("VIP_turntable_txt", null, null, null, null, null, null, null, null, null, null, 2046,
                null);
    }

    private void onKnowClick(View v) {
        EventTracker.trackEvent("VIP_turntable_txt", null, null, null, null, null, null, null, null, null, null, null,
                null, "confirm", null, null, null, 122878, null);
        dismissAllowingStateLoss();
    }

    /**
     * This records the same action name as onKnowClick, so the two controls report the same way.
     */
    private void onCloseClick(View v) {
        EventTracker.trackEvent("VIP_turntable_txt", null, null, null, null, null, null, null, null, null, null, null,
                null, "confirm", null, null, null, 122878, null);
        dismissAllowingStateLoss();
    }

    public static final class Companion {
        public Companion() {}

        public final VipTurntableDialog newInstance() {
            return new VipTurntableDialog();
        }
    }
}
