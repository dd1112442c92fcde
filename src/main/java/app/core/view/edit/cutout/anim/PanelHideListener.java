/*
 * Animation listener that hides the given edit view's hint image once an animation ends, ignoring
 * start and repeat events.
 */
package app.core.view.edit.cutout.anim;

import android.view.View;
import android.view.animation.Animation;

import quasanix.CutoutEditView;

public class PanelHideListener implements Animation.AnimationListener {
    public final CutoutEditView editView;

    public PanelHideListener(CutoutEditView editView) {
        this.editView = editView;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the hint image also stops taking layout space.
        CutoutEditView.getHintImage(editView).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
