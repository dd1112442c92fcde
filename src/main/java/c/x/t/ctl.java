/*
 * Horizontal tab strip that builds one equally weighted TextView per TabItem and reports taps to a
 * TabSelectListener. The selected index lives in a field; marking a tab makes it bold and the
 * others normal. setTabData resets the selection to the first tab without notifying the listener.
 */
package c.x.t;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.studio.tablayout.listener.TabItem;
import app.studio.tablayout.listener.TabSelectListener;

/** A strip of tabs; the selected one is bold, and a tap selects (or reselects) a tab. */
public class ctl extends LinearLayout {
    private TabSelectListener listener;
    /**
     * Index of the bold tab, compared in select() to tell a reselect from a new selection.
     */
    private int selected;

    public ctl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<TabItem> tabs) {
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            // Copied to an effectively final local, so each click lambda captures its own index.
            int position = i;
            tab.setOnClickListener(v -> select(position));
            // Width 0 with weight 1 splits the strip equally: four tabs each get a quarter.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mark(0);
    }

    public void setOnTabSelectListener(TabSelectListener listener) {
        this.listener = listener;
    }

    private void select(int position) {
        boolean again = position == selected;
        mark(position);
        // The bold state changes even when no listener is set.
        if (listener == null) return;
        if (again) listener.onReselected(position);
        else listener.onSelected(position);
    }

    private void mark(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTypeface(null, i == position ? android.graphics.Typeface.BOLD
                    : android.graphics.Typeface.NORMAL);
        }
    }
}
