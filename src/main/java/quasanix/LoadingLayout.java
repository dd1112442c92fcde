/*
 * Overlays a spinner and a full-size message on the content and switches between them by
 * LayoutState. In DATA the whole layout is GONE, so the content beneath can be seen and touched. A
 * tap on the message triggers a reload only in NO_NET.
 */
package quasanix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shuizhuxjandroid.cameraaccts.R;

/**
 * Full-page load state over a list: a spinner while loading, a notice when empty, a notice that
 * reloads on tap when the network failed, and nothing once the data shows.
 */
public class LoadingLayout extends FrameLayout {

    public enum LayoutState {
        LOADING, EMPTY_NO_TRY, NO_NET, DATA
    }

    public interface OnReloadListener {
        void onReload();
    }

    private final ProgressBar progress;
    private final TextView message;
    private OnReloadListener reloadListener;
    /**
     * The state starts as DATA, so a new layout is hidden until another state is set.
     */
    private LayoutState state = LayoutState.DATA;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        // The message fills the whole layout, so a tap anywhere on the notice counts.
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        message.setOnClickListener(v -> {
            if (state == LayoutState.NO_NET && reloadListener != null) {
                // Switching to LOADING before the callback hides the message and leaves NO_NET, so
                // further taps do nothing while the reload runs.
                setLayoutState(LayoutState.LOADING);
                reloadListener.onReload();
            }
        });
        setLayoutState(LayoutState.DATA);
    }

    public LayoutState getLayoutState() {
        return state;
    }

    public void setLayoutState(LayoutState state) {
        this.state = state;
        setVisibility(state == LayoutState.DATA ? GONE : VISIBLE);
        progress.setVisibility(state == LayoutState.LOADING ? VISIBLE : GONE);
        message.setVisibility(state == LayoutState.EMPTY_NO_TRY || state == LayoutState.NO_NET ? VISIBLE : GONE);
        if (state == LayoutState.EMPTY_NO_TRY) message.setText(R.string.loading_layout_empty);
        // The other states keep the last text, which is hidden there anyway.
        if (state == LayoutState.NO_NET) message.setText(R.string.loading_layout_no_net);
    }

    public void setReloadOnclickListener(OnReloadListener listener) {
        this.reloadListener = listener;
    }
}
