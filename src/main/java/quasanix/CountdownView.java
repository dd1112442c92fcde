/*
 * Counts whole seconds down on the main thread by posting one tick a second to itself.
 * startCountdown shows the starting number, each tick decrements and shows the new value, and the
 * tick that reaches zero hides the view and calls onCaptureStart. cancelCountdown removes the
 * pending tick, hides the view and calls onCaptureCancel.
 */
package quasanix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** The capture timer: shows the seconds left, one a second, then asks the screen to capture. */
public class CountdownView extends AppCompatTextView {
    public interface Listener {
        void onCaptureStart();

        void onCaptureCancel();
    }

    private Listener listener;
    private int secondsLeft;
    /**
     * One shared Runnable, so removeCallbacks can find and cancel the pending tick.
     */
    private final Runnable tick = this::tick;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isCountingDown() {
        return secondsLeft > 0;
    }

    /**
     * Example: 3 shows 3, then 2 and 1 a second apart, and capture starts one second after 1.
     */
    public void startCountdown(int seconds) {
        secondsLeft = seconds;
        setVisibility(VISIBLE);
        setText(String.valueOf(secondsLeft));
        postDelayed(tick, 1000);
    }

    public void cancelCountdown() {
        removeCallbacks(tick);
        secondsLeft = 0;
        setVisibility(GONE);
        if (listener != null) listener.onCaptureCancel();
    }

    private void tick() {
        secondsLeft--;
        if (secondsLeft > 0) {
            setText(String.valueOf(secondsLeft));
            postDelayed(tick, 1000);
        } else {
            setVisibility(GONE);
            if (listener != null) listener.onCaptureStart();
        }
    }
}
