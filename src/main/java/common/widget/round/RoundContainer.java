/*
 * Clips its children to a rounded outline built from its size at each outline query.
 */
package common.widget.round;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

/** A RelativeLayout whose content is clipped to rounded corners (12dp). */
public class RoundContainer extends RelativeLayout {
    public RoundContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius is converted to pixels once, e.g. 36px at density 3.
        final float radius = 12 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without outline clipping the rounded outline would only shape the shadow, not the drawn
        // content.
        setClipToOutline(true);
    }
}
