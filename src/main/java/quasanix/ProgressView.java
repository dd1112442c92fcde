package quasanix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner over a page. Callers use it under two names: show()/hide() and
 * showLoading()/hideLoading(); isLoading() tells whether it spins.
 */
public class ProgressView extends FrameLayout {
    private boolean loading;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setVisibility(GONE);
    }

    public void show() {
        loading = true;
        setVisibility(VISIBLE);
    }

    public void hide() {
        loading = false;
        setVisibility(GONE);
    }

    public void showLoading() {
        show();
    }

    public void hideLoading() {
        hide();
    }

    public boolean isLoading() {
        return loading;
    }
}
