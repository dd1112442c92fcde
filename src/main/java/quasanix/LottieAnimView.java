package quasanix;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/** A Lottie view that waits a given time between rounds of its animation. */
public class LottieAnimView extends LottieAnimationView {
    private int interruptWaitTime;

    public LottieAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addAnimatorListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {
                if (interruptWaitTime > 0) {
                    pauseAnimation();
                    postDelayed(LottieAnimView.this::resumeAnimation, interruptWaitTime);
                }
            }
        });
    }

    public void setInterruptWaitTime(int millis) {
        this.interruptWaitTime = millis;
    }

    /** Plays the loading animation in a loop, when one is set. */
    public void playLoading() {
        if (getComposition() != null) {
            setRepeatCount(-1);
            playAnimation();
        }
    }

    public void stopLoading() {
        cancelAnimation();
    }
}
