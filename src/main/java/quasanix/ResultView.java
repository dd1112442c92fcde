package quasanix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/** Covers the preview with the frozen shot while the capture is processed. */
public class ResultView extends ImageView {
    public ResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide() {
        setImageDrawable(null);
        setVisibility(View.GONE);
    }
}
