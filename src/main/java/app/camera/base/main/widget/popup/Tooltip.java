/*
 * A builder gathers the settings, and the private constructor turns them into a non-focusable
 * PopupWindow around an inflated layout. show() places the popup under the anchor, or for
 * Gravity.TOP lifts it above by the anchor's height plus its own. isShowing and dismiss forward to
 * the popup, and findView searches its content.
 */
package app.camera.base.main.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A popup hint beside an anchor view. */
public final class Tooltip {
    private final PopupWindow popup;
    private final View anchor;
    private final int gravity;

    private Tooltip(TooltipBuilder b) {
        View content = LayoutInflater.from(b.context).inflate(b.layout, null);
        // Only a layout whose root is a TextView receives the text resource; 0 means no text was
        // set.
        TextView text = content instanceof TextView ? (TextView) content : null;
        if (text != null && b.text != 0) text.setText(b.text);
        content.setPadding(b.paddingX, b.paddingY, b.paddingX, b.paddingY);
        content.setBackgroundColor(b.backgroundColor);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps close the popup only when the builder set cancelable.
        popup.setOutsideTouchable(b.cancelable);
        popup.setFocusable(false);
        popup.setTouchable(true);
        if (b.dismissOnTouch) content.setOnClickListener(v -> popup.dismiss());
        anchor = b.anchor;
        // flipped overrides gravity, so a flipped tooltip always drops below the anchor.
        gravity = b.flipped ? Gravity.BOTTOM : b.gravity;
    }

    public View findView(int id) {
        return popup.getContentView().findViewById(id);
    }

    public void show() {
        // An anchor that is not attached to a window has no token, and showing against it would
        // fail, so the call does nothing.
        if (anchor.getWindowToken() == null) {
            return;
        }
        View content = popup.getContentView();
        // The content is measured first so its height is known for the upward offset. For example,
        // a 40 px anchor and 60 px content give y = -100, which puts the popup's bottom at the
        // anchor's top.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int y = gravity == Gravity.TOP ? -(anchor.getHeight() + content.getMeasuredHeight()) : 0;
        popup.showAsDropDown(anchor, 0, y);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static final class TooltipBuilder {
        final Context context;
        View anchor;
        /**
         * The default is above the anchor; any gravity other than TOP places the popup below.
         */
        int gravity = Gravity.TOP;
        int backgroundColor;
        int layout;
        int text;
        int paddingX;
        int paddingY;
        boolean dismissOnTouch;
        boolean cancelable;
        boolean flipped;

        public TooltipBuilder(Context context) {
            this.context = context;
        }

        public TooltipBuilder anchor(View v) { anchor = v; return this; }

        public TooltipBuilder gravity(int g) { gravity = g; return this; }

        public TooltipBuilder backgroundColor(int c) { backgroundColor = c; return this; }

        public TooltipBuilder layout(int l) { layout = l; return this; }

        public TooltipBuilder text(int t) { text = t; return this; }

        public TooltipBuilder paddingX(int p) { paddingX = p; return this; }

        public TooltipBuilder paddingY(int p) { paddingY = p; return this; }

        public TooltipBuilder dismissOnTouch(boolean d) { dismissOnTouch = d; return this; }

        /** The popup draws no arrow. */
        public TooltipBuilder showArrow(boolean s) { return this; }

        public TooltipBuilder cancelable(boolean c) { cancelable = c; return this; }

        /** Flipped tooltips sit below the anchor instead. */
        public TooltipBuilder flipped(boolean f) { flipped = f; return this; }

        public Tooltip build() {
            return new Tooltip(this);
        }
    }
}
