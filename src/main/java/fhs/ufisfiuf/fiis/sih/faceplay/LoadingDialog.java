/*
 * Shows a loading dialog built from a transition layout, with a Lottie animation and a description
 * line. Its start and stop hooks come in pairs: onStart asks the optional AdController to show its
 * ad and starts the animation, and onStop hides the ad and cancels the animation, so each showing
 * starts both afresh.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

import android.content.Context;
import android.widget.TextView;

import app.photo.core.base.BaseDialog;
import app.photo.core.common.util.DialogUtils;

import quasanix.LottieAnimView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class LoadingDialog extends BaseDialog {
    public LottieAnimView animationView;
    public final AdController adController;
    public TextView descView;

    public LoadingDialog(Context context, AdController adController) {
        super(context);
        this.adController = adController;
        setContentView(LayoutIds.dialog_photo_transition);
        animationView = findViewById(ViewIds.full_screen_loading);
        descView = findViewById(ViewIds.desc);
    }

    public final void setDescription(String desc) {
        Intrinsics.checkNotNullParameter(desc, "desc");
        if (descView != null) {
            descView.setText(desc);
        }
    }

    /**
     * The action runs before DialogUtils.dismiss, so its work happens while the dialog is still
     * up; a null action goes straight to dismissal.
     */
    public final void dismiss(Function0<Unit> action) {
        if (action != null) {
            action.invoke();
        }
        DialogUtils.dismiss(this);
    }

    /**
     * Left empty so the back key does not close the dialog; callers end it with dismiss.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (adController != null) {
            adController.showAd(getContext());
        }
        if (this.animationView != null) {
            LottieAnimView lottieAnimationView = this.animationView;
            // The animation's image assets are looked up under the assets folder anim, and the
            // animation is set again on every start.
            lottieAnimationView.setImageAssetsFolder("anim");
            lottieAnimationView.setAnimation(ResIds.face_recognition);
            if (!lottieAnimationView.isAnimating()) {
                lottieAnimationView.playAnimation();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adController != null) {
            adController.hideAd(getContext());
        }
        if (animationView != null) {
            animationView.cancelAnimation();
        }
    }
}
