/*
 * A list card for a native ad: a full-size centred title with a small close mark at the end;
 * clicking the mark passes the position last given to bind to the delete listener.
 */
package quasanix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.filter.camera.lite.ad.listener.OnDeleteClickListener;

import disdsfih.sihui.fiis.usuuf.ifu_2;

/** A native ad in a list: its title, and a close button that reports the ad's position. */
public class AdCardView extends FrameLayout {
    private final TextView title;
    private OnDeleteClickListener listener;
    private int position;

    public AdCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("\u00d7");
        close.setOnClickListener(v -> {
            // Reads position at click time, so a card rebound to another item reports the new one;
            // with no listener the click does nothing.
            if (listener != null) listener.onDeleteClick(position);
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
    }

    public void setOnClickDeleteListener(OnDeleteClickListener listener) {
        this.listener = listener;
    }

    public void bind(ifu_2 ad, int position) {
        this.position = position;
        title.setText(ad.title);
    }
}
