package common.widget.click.listener;

import android.os.SystemClock;
import android.view.View;

/** A click listener that ignores a second click within half a second of the last one it passed. */
public abstract class BaseClickListener implements View.OnClickListener {
    private static final long INTERVAL = 500;
    private long lastClick = -INTERVAL;

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < INTERVAL) return;
        lastClick = now;
        onViewClick(view);
    }

    public abstract void onViewClick(View view);
}
