/*
 * A centred text view that shows one of two notices chosen by its state. A tap calls the reload
 * listener only in the network-error state, and hides the view first.
 */
package waterDrops;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.shuizhuxjandroid.cameraaccts.R;

/** The list's failure notice: a network error reloads on tap, an empty list only says so. */
public class ErrorLayout extends TextView {
    public enum LayoutState {
        NETWORK_ERROR, EMPTY
    }

    public interface ReloadListener {
        void onReload();
    }

    /**
     * Starts as EMPTY, so a tap does nothing until setLayoutState switches to NETWORK_ERROR.
     */
    private LayoutState state = LayoutState.EMPTY;
    private ReloadListener reloadListener;

    public ErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFF202020);
        setTextColor(0xFFFFFFFF);
        setOnClickListener(v -> {
            if (state == LayoutState.NETWORK_ERROR && reloadListener != null) {
                // Hidden before the callback runs, so a listener that makes the view visible again
                // is not undone afterwards.
                setVisibility(GONE);
                reloadListener.onReload();
            }
        });
    }

    public void setReloadOnclickListener(ReloadListener listener) {
        reloadListener = listener;
    }

    public LayoutState getLayoutState() {
        return state;
    }

    public void setLayoutState(LayoutState state) {
        this.state = state;
        // NETWORK_ERROR shows music_error and any other state shows music_empty; visibility is
        // left as it was.
        setText(state == LayoutState.NETWORK_ERROR ? R.string.music_error : R.string.music_empty);
    }
}
