/*
 * A vertical, centred overlay holding a spinner above a message. setMessage and showLoading set
 * the text and make the overlay visible; hide and hideLoading make it gone.
 */
package waterDrops;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A blocking overlay with a spinner and a message while work runs. */
public class LoadingLayout extends LinearLayout {
    private final TextView message;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        // Being clickable, the overlay consumes taps that land on it instead of passing them to
        // views beneath it.
        setClickable(true);
        addView(new ProgressBar(context));
        message = new TextView(context);
        message.setTextColor(0xFFFFFFFF);
        addView(message);
    }

    /** Shows the overlay with the message. */
    public void setMessage(int resId) {
        message.setText(resId);
        setVisibility(VISIBLE);
    }

    /**
     * Only forwards to setMessage, just as hideLoading only forwards to hide.
     */
    public void showLoading(int resId) {
        setMessage(resId);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void hideLoading() {
        hide();
    }
}
