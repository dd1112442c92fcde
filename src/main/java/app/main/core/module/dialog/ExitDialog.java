/*
 * Builds a small guide dialog entirely in code: a vertical layout holding a sample image, the
 * guide text and a button that dismisses the dialog. Each time the dialog is shown, it logs a show
 * event with the source it was opened from.
 */
package app.main.core.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuizhuxjandroid.cameraaccts.R;

import common.foundation.app.support.analytics.EventTracker;

/** The cutout tutorial: the sample photo, how to brush and erase, and a button to close it. */
public class ExitDialog extends Dialog {
    /**
     * Falls back to auto when the opener never calls setSource.
     */
    private String source = "auto";

    public ExitDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels and truncated, so 48 at density 3.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        ImageView sample = new ImageView(context);
        sample.setImageResource(R.drawable.akj);
        content.addView(sample);
        TextView text = new TextView(context);
        text.setText(R.string.cutout_guide_text);
        content.addView(text);
        Button ok = new Button(context);
        ok.setText(R.string.cutout_guide_ok);
        ok.setOnClickListener(v -> dismiss());
        content.addView(ok);
        setContentView(content);
        // The listener reads source when the dialog is shown, so setSource takes effect as long as
        // it is called before show.
        setOnShowListener(d -> EventTracker.logShow("cutout_guide", source));
    }

    /** Who opened the tutorial, as its event reports. */
    public void setSource(String source) {
        this.source = source;
    }
}
