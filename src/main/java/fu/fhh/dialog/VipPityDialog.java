/*
 * Exit dialog that records a "VIP_Pity" view and finishes the host activity, either from its
 * confirm button or when the base class reports an exit. The confirm path also logs a "confirm"
 * event and dismisses before finishing. Companion.newInstance creates it with no arguments.
 */
package fu.fhh.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.filter.camera.lite.R;

import lib.core.common.biz.exitdialog.BaseExitDialog;
import common.foundation.app.support.analytics.EventTracker;

public final class VipPityDialog extends BaseExitDialog {
    public static final Companion Companion = new Companion();

    @Override
    public int getLayoutRes() {
        return com.shuizhuxjandroid.cameraaccts.R.layout.ek;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View root = getView();
        ((TextView) (root == null ? null : root.findViewById(R.id.tvKnow)))
                .setOnClickListener(this::onConfirmClick);
        // onExit finishes the activity; onClose defers to the interface's default implementation.
        setExitListener(new BaseExitDialog.Listener() {
            @Override
            public void onExit() {
                Activity activity = VipPityDialog.this.getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onClose() {
                BaseExitDialog.Listener.DefaultImpls.onClose(this);
            }
        });
        // Overload with default arguments: the mask marks which arguments were left out
        EventTracker.trackView("VIP_Pity", null, null, null, null, null, null, null, null, null, null, 2046, null);
    }

    private void onConfirmClick(View v) {
        EventTracker.trackEvent("VIP_Pity", null, null, null, null, null, null, null, null, null, null, null, null,
                "confirm", null, null, null, 122878, null);
        // Dismissal comes before finish, and dismissAllowingStateLoss still works after the
        // activity's state has been saved.
        dismissAllowingStateLoss();
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public static final class Companion {
        public Companion() {}

        public final VipPityDialog newInstance() {
            return new VipPityDialog();
        }
    }
}
