/*
 * Plays resource-defined view animations with a decelerating interpolator, skipping views that are
 * null or whose Activity is finishing. The named helpers fix a resource and duration (300 ms
 * slides, 200 ms fade) and delegate to runAnimation. runAnimation runs an optional start callback.
 * When the animation ends, it detaches its listener, clears the view's animation and runs the end
 * callback, unless the Activity began finishing in the meantime.
 */
package app.ui.animation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

public class ViewAnimator {

    public static void slideUpOut(final View view, final Runnable action) {
        int duration = 300;
        runAnimation(view, duration, app.res.R.anim.cutedit_up_out, null, action);
    }

    public static void slideDownOut(final View view, final Runnable action) {
        int duration = 300;
        runAnimation(view, duration, app.res.R.anim.cutedit_down_out, null, action);
    }

    public static void fadeIn(final View view) {
        int duration = 200;
        runAnimation(view, duration, app.res.R.anim.fscv_fade_in, null, null);
    }


    public static void runAnimation(final View view, int duration, int animationId, Runnable start, Runnable end) {
        // A null view returns here, before view.getContext() is reached.
        if (isViewFinishing(view))
            return;
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animationId);
        animation.setDuration(duration);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (start != null)
                    start.run();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Detaching the listener and clearing the animation leave the view ready for the
                // next startAnimation call.
                animation.setAnimationListener(null);
                view.clearAnimation();
                // Checked again because the Activity may start finishing while the animation runs;
                // the end action is then dropped.
                if (!isFinishing(view)) {
                    if (end != null)
                        end.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    public static boolean isViewFinishing(View view) {
        if (view == null)
            return true;
        Context context = view.getContext();
        // Any context that is not an Activity instance counts as not finishing.
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }

    public static boolean isFinishing(View view) {
        return isViewFinishing(view);
    }

    public static void slideDownIn(final View view) {
        int duration = 300;
        runAnimation(view, duration, app.res.R.anim.cutedit_down_in, null, null);
    }


}
