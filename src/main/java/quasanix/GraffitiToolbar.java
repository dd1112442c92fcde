/*
 * A vertical bar that builds its slider rows in code and binds them to a FilterManager. The size
 * slider maps progress 0..100 to a paint size between MIN_SIZE and MAX_SIZE and writes it to the
 * editor, while both sliders report to one SeekListener. The brush, eraser and none selections set
 * the editor's mode and mark the matching child button. initToolbar must run after setGraffitiView
 * for the size slider to start at the editor's size.
 */
package quasanix;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuizhuxjandroid.cameraaccts.R;

import app.main.core.module.graffiti.FilterManager;

/**
 * The cutout's brush bar: brush and eraser buttons (its children aai and aah, chosen by the page),
 * and two sliders, the brush size and the stroke's offset above the finger.
 */
public class GraffitiToolbar extends LinearLayout {
    /** Hears the sliders; full is true for the size slider, offset true for the offset slider. */
    public interface SeekListener {
        void onStartTracking(boolean full);

        void onStopTracking(boolean full);

        /**
         * This is called for every progress change, including ones set in code, not only for
         * drags.
         */
        void onProgressChanged(int progress, boolean offset);
    }

    /**
     * The range of 100 equals the slider's max, so each slider step is one unit of paint size.
     */
    public static final float MIN_SIZE = 10;
    public static final float MAX_SIZE = 110;

    private FilterManager graffitiView;
    private SeekListener seekListener;
    private String fromSource;
    private SeekBar sizeBar;
    private SeekBar offsetBar;

    public GraffitiToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setGraffitiView(FilterManager view) {
        graffitiView = view;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public void setOnSeekBarProgressChangedListener(SeekListener listener) {
        seekListener = listener;
    }

    /** Adds the sliders once and sets them from the editor. */
    public void initToolbar() {
        // Rows are created only on the first call; later calls only resync the values, so rows are
        // never duplicated.
        if (sizeBar == null) {
            sizeBar = addSlider(R.string.cutout_brush_size, false);
            offsetBar = addSlider(R.string.cutout_brush_offset, true);
        }
        if (graffitiView != null) {
            // This is the inverse of the slider mapping: a paint size of 35 gives (35 - 10) * 100
            // / 100 = 25. When this changes the progress, the change listener writes MIN_SIZE plus
            // the whole progress back, so a fractional size snaps to a step.
            sizeBar.setProgress(Math.round((graffitiView.getPaintSize() - MIN_SIZE) * 100 / (MAX_SIZE - MIN_SIZE)));
            offsetBar.setProgress(0);
        }
    }

    private SeekBar addSlider(int label, boolean offset) {
        LinearLayout row = new LinearLayout(getContext());
        TextView name = new TextView(getContext());
        name.setText(label);
        name.setTextColor(Color.WHITE);
        name.setPadding(24, 0, 24, 0);
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(100);
        row.addView(name);
        row.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the size slider drives the editor here; the offset value reaches the page
                // only through the SeekListener.
                if (!offset && graffitiView != null) {
                    graffitiView.setPaintSize(MIN_SIZE + (MAX_SIZE - MIN_SIZE) * progress / 100f);
                }
                if (seekListener != null) seekListener.onProgressChanged(progress, offset);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (seekListener != null) seekListener.onStartTracking(!offset);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekListener != null) seekListener.onStopTracking(!offset);
            }
        });
        return bar;
    }

    public SeekBar getSizeBar() {
        return sizeBar;
    }

    public SeekBar getOffsetBar() {
        return offsetBar;
    }

    public void selectBrush() {
        select(FilterManager.MODE_BRUSH);
    }

    public void selectEraser() {
        select(FilterManager.MODE_ERASER);
    }

    /** No tool chosen: the mask can't be painted (while the result is previewed). */
    public void reset() {
        select(FilterManager.MODE_NONE);
    }

    private void select(int mode) {
        if (graffitiView != null) graffitiView.setMode(mode);
        // The buttons are looked up by id in this bar's subtree on each call, and a missing one is
        // skipped. MODE_NONE leaves both unselected.
        View brush = findViewById(R.id.aai);
        View eraser = findViewById(R.id.aah);
        if (brush != null) brush.setSelected(mode == FilterManager.MODE_BRUSH);
        if (eraser != null) eraser.setSelected(mode == FilterManager.MODE_ERASER);
    }

    public void hide() {
        // INVISIBLE keeps the bar's space, so the layout around it does not shift between hide and
        // restore.
        setVisibility(INVISIBLE);
    }

    public void restore() {
        setVisibility(VISIBLE);
    }
}
