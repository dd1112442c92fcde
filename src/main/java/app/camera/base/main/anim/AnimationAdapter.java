package app.camera.base.main.anim;

import android.view.animation.Animation;

/** An animation listener that does nothing unless a method is overridden. */
public class AnimationAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
