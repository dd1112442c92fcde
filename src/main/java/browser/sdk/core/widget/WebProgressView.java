/*
 * FrameLayout that drives a page-loading ProgressBar with ObjectAnimators that are created lazily
 * and reused. setProgress forwards to animateProgress, which sorts the value into three bands. At
 * 80 or below it starts a one-second pulse from 0 to 80 that leads into a repeating shimmer on
 * shimmerView. From 81 to 99 the bar animates to the value, and at 100 or more pendingShow is
 * posted once after 200 ms. Hiding the view through setVisibility ends every animator. The
 * completed and animating flags stop repeated calls from reposting the runnable or restarting the
 * pulse.
 */
package browser.sdk.core.widget;

import android.animation.Animator;
import android.content.res.Configuration;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import common.support.text.codec.StringDecoder;

public class WebProgressView extends FrameLayout {

    public ProgressBar progressBar;
    /**
     * Animated by shimmerAnimator with float values from one fifth of the screen width up to the
     * full width.
     */
    public View shimmerView;

    /**
     * Follows the last value given to setVisibility: true only for VISIBLE.
     */
    public boolean progressVisible;
    public android.animation.ObjectAnimator pulseAnimator;
    public android.animation.ObjectAnimator progressAnimator;
    public android.animation.ObjectAnimator shimmerAnimator;

    /**
     * Set once progress reaches 100 and pendingShow is posted. It is cleared when progress falls
     * back to 80 or below, or in resetProgress.
     */
    public boolean completed;
    /**
     * Set just before the pulse starts, and cleared when the pulse is cancelled or in
     * stopAnimations.
     */
    public boolean animating;

    // Posted 200 ms after the progress reaches 100.
    public Runnable pendingShow;

    /**
     * Acts only when the request differs from progressVisible, so a second show or hide does
     * nothing. Showing switches to a hardware layer, and hiding sets GONE and drops the layer.
     */
    public void setProgressBarVisible(boolean visible) {
        if (visible) {
            if (!progressVisible) {
                setVisibility(View.VISIBLE);
                setLayerType(View.LAYER_TYPE_HARDWARE, null);

            }
        } else {
            if (progressVisible) {
                setVisibility(View.GONE);
                setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }

    /**
     * Any value other than VISIBLE, INVISIBLE as well as GONE, also stops every animation.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            progressVisible = true;
        } else {
            progressVisible = false;
            stopAnimations();
        }
    }

    /**
     * Example: a target of 90 creates or retargets progressAnimator to 90 over the given duration.
     * Two calls with 100 post pendingShow only once. A later call with 50 removes that post and
     * clears completed before starting the pulse.
     */
    public final void animateProgress(int target, int duration) {
        if (progressBar == null) return;
        if (target >= 100) {
            if (!completed) {
                completed = true;
                postDelayed(pendingShow, 200);
            }
        } else if (target > 80) {
            if (progressAnimator == null) {
                progressAnimator = android.animation.ObjectAnimator.ofInt(
                        progressBar, StringDecoder.decode(""), target);
                progressAnimator.setDuration(duration);
                progressAnimator.setInterpolator(new DecelerateInterpolator());
            } else {
                // Cancelling first lets the animator start again from the bar's current value
                // toward the new target instead of continuing to the old one.
                progressAnimator.cancel();
                progressAnimator.setIntValues(target);
            }
            progressAnimator.start();
        } else {
            if (completed) {
                removeCallbacks(pendingShow);
                completed = false;
            }
            // Passes false so that a pulse already running is left alone.
            startPulse(false);
        }
    }

    public final void startPulse(boolean force) {
        if (progressBar == null) return;
        // With force true the pulse restarts even while one is running.
        if (!force) {
            if (animating) return;
        }
        if (pulseAnimator == null) {
            pulseAnimator = android.animation.ObjectAnimator.ofInt(progressBar, StringDecoder.decode(""), 0, 80);
            pulseAnimator.setDuration(1000);
            pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            pulseAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The shimmer starts only when the pulse ends, so the two run one after the
                    // other.
                    startShimmer();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        animating = true;
        pulseAnimator.start();
    }

    public final void startShimmer() {
        if (shimmerView == null) return;
        try {
            if (shimmerAnimator == null) {
                // The width is read only when the animator is first created, so later changes to
                // screen size do not affect it. Example: 1080 px gives integer 1080 / 5 = 216, so
                // values run from 216 to 1080.
                int width = getResources().getDisplayMetrics().widthPixels;
                shimmerAnimator = android.animation.ObjectAnimator.ofFloat(shimmerView,
                        StringDecoder.decode(""), width / 5, width);
                shimmerAnimator.setDuration(900);
                shimmerAnimator.setInterpolator(new AccelerateInterpolator());
                shimmerAnimator.setRepeatMode(android.animation.ObjectAnimator.RESTART);
                // One run plus 100 repeats at 900 ms each is about 91 s, after the 100 ms start
                // delay.
                shimmerAnimator.setRepeatCount(100);
                shimmerAnimator.setStartDelay(100);
                shimmerAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (shimmerView != null) {
                            shimmerView.setVisibility(VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            } else {
                // Cancelling before start restarts the shimmer from its first value.
                shimmerAnimator.cancel();
            }
            shimmerAnimator.start();
        } catch (Exception ignored) {

        }

    }

    /**
     * Clears the completion state so that a later value of 100 posts pendingShow again.
     */
    public void resetProgress() {
        completed = false;
        removeCallbacks(pendingShow);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public final void setProgress(int progress) {
        // The 200 ms duration matters only in the 81 to 99 band, the only band that uses it.
        animateProgress(progress, 200);
    }

    /**
     * end() moves each animator to its final value instead of leaving it mid-way. The catch keeps
     * setVisibility from failing if ending an animator throws.
     */
    public final void stopAnimations() {
        try {
            if (pulseAnimator != null) {
                pulseAnimator.end();
                animating = false;
            }
            if (progressAnimator != null) {
                progressAnimator.end();
            }
            if (shimmerAnimator != null) {
                shimmerAnimator.end();
                if (shimmerView != null) {
                    shimmerView.clearAnimation();
                }
            }
            this.clearAnimation();
        } catch (Exception ignored) {

        }

    }

    protected WebProgressView() {
        super(null);
    }
}
