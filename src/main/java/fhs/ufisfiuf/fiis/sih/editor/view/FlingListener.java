/*
 * Fling callback taking the two motion events and the x and y velocities, returning a boolean as
 * GestureDetector's onFling does.
 */
package fhs.ufisfiuf.fiis.sih.editor.view;

import android.view.MotionEvent;

public interface FlingListener {

    boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
        final float velocityY);
}
