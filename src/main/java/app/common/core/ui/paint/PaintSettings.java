package app.common.core.ui.paint;

/** Brush settings of the mask editor. */
public class PaintSettings {
    /** Whether strokes may run past the picture's edges. */
    public boolean drawableOutside;
}
