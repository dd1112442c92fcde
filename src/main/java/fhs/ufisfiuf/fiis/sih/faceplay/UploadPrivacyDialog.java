/*
 * Shows a full-screen, non-cancelable privacy prompt as a DialogFragment and reports the user's
 * choice through callbacks set before showing. onCreateView styles the dialog window and inflates
 * the layout; onViewCreated fills the description through descBinder and wires the continue,
 * cancel and close views. Each click runs the matching callback, then dismissAndClear drops all
 * three callbacks and dismisses. The callbacks live only in fields and are not written to saved
 * state, so an instance the system recreates has none, and its buttons only dismiss.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import base.privacy.config.PrivacyConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * 自定义隐私声明弹框
 */
public final class UploadPrivacyDialog extends DialogFragment {
    /**
     * Both actions are set by the caller before showing; confirmAction is run by the continue
     * view, and cancelAction by both the cancel and close views.
     */
    public Function0<Unit> confirmAction;
    public Function0<Unit> cancelAction;

    /**
     * Fills the description text; it receives a context and the tv_desc view.
     */
    public Function2<? super Context, ? super TextView, Unit> descBinder;

    /**
     * getDialog can be null, for instance when the fragment is not shown as a dialog; window setup
     * is then skipped and the layout is still inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The feature must be requested before the dialog's content is set; DialogFragment
            // sets it after onCreateView returns.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window2 = dialog.getWindow();
            if (window2 != null) {
                // With the zero decor padding, the layout reaches the screen edges.
                window2.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window2.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams attributes = window2.getAttributes();
                // Zero dim and a transparent background leave only the inflated layout visible.
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.gravity = Gravity.CENTER;
                window2.setDimAmount(0.0f);
                window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Back presses and touches outside the window are set not to close the dialog, leaving
            // the user the continue, cancel and close views.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        // Inflated without attaching to container, because the dialog window hosts the view.
        return inflater.inflate(Layouts.game_play_change_face_privacy_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ConstraintLayout constraintLayout = getView() == null ? null : (ConstraintLayout) getView().findViewById(ViewIds.privacy_layout);
        if (constraintLayout != null) {
            constraintLayout.setVisibility(View.VISIBLE);
        }

        // descBinder is called once per view creation with PrivacyConfig's context and the tv_desc
        // view, which is null if the layout has no such id.
        Function2 binder = this.descBinder;
        if (binder != null) {
            binder.invoke(PrivacyConfig.getContext(), getView() == null ? null : getView().findViewById(ViewIds.tv_desc));
        }
        TextView textView = getView() == null ? null : (TextView) getView().findViewById(ViewIds.tv_continue);
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    UploadPrivacyDialog.handleContinue(UploadPrivacyDialog.this, view2);
                }
            });
        }
        TextView textView1 = getView() == null ? null : (TextView) getView().findViewById(ViewIds.tv_cancel);
        if (textView1 != null) {
            textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    UploadPrivacyDialog.handleCancel(UploadPrivacyDialog.this, view2);
                }
            });
        }
        // A missing close view ends setup early; the continue and cancel listeners are already set
        // by then.
        FrameLayout frameLayout = getView() == null ? null : (FrameLayout) getView().findViewById(ViewIds.fl_close);
        if (frameLayout == null) {
            return;
        }
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                UploadPrivacyDialog.handleClose(UploadPrivacyDialog.this, view2);
            }
        });
    }

    /**
     * super.show can throw, for example an IllegalStateException after the host has saved its
     * state. The exception is printed and swallowed, so the dialog simply does not appear and no
     * callback runs.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setConfirmAction(Function0<Unit> confirmAction) {
        this.confirmAction = confirmAction;
    }

    public final void setCancelAction(Function0<Unit> cancelAction) {
        this.cancelAction = cancelAction;
    }

    public final Function0<Unit> getConfirmAction() {
        return this.confirmAction;
    }

    public final Function0<Unit> getCancelAction() {
        return this.cancelAction;
    }

    public final void setDescBinder(Function2<? super Context, ? super TextView, Unit> descBinder) {
        this.descBinder = descBinder;
    }

    /**
     * Clears the callbacks before dismissing, so a second click finds nothing to run and the
     * dialog no longer holds what they capture. dismissAllowingStateLoss lets this work even after
     * the host has saved its state.
     */
    public final void dismissAndClear() {
        this.confirmAction = null;
        this.cancelAction = null;
        this.descBinder = null;
        dismissAllowingStateLoss();
    }

    /**
     * Shows under the tag "UploadPrivacyDialog" through the activity's support fragment manager,
     * so the exception handling of show applies.
     */
    public final void showIn(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "activity.supportFragmentManager");
        show(fragmentManager, "UploadPrivacyDialog");
    }

    /**
     * The cancel view runs cancelAction, if set, and then dismisses.
     */
    public final static void handleCancel(UploadPrivacyDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        Function0<Unit> action = dialog.getCancelAction();
        if (action != null) {
            action.invoke();
        }
        dialog.dismissAndClear();
    }

    /**
     * The close view behaves just like cancel, running cancelAction rather than an action of its
     * own.
     */
    public final static void handleClose(UploadPrivacyDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        Function0<Unit> action = dialog.getCancelAction();
        if (action != null) {
            action.invoke();
        }
        dialog.dismissAndClear();
    }

    /**
     * The action is read and run before dismissAndClear, because clearing first would leave
     * getConfirmAction returning null.
     */
    public final static void handleContinue(UploadPrivacyDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        Function0<Unit> action = dialog.getConfirmAction();
        if (action != null) {
            action.invoke();
        }
        dialog.dismissAndClear();
    }
}
