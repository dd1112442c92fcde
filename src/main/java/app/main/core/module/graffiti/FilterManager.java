/*
 * Keeps a picture-sized mask made of a base layer, loaded from a bitmap's alpha, plus an ordered
 * list of brush and eraser strokes, and rebuilds the mask by replaying them whenever the history
 * changes. The matrix fits the picture centered in the view. Touches are moved up by offset and
 * mapped back through its inverse, so strokes are stored in picture coordinates. setSize must run
 * before any load, since loads do nothing while the mask is null. Touches are ignored until
 * startEditing, a mode other than MODE_NONE and initStroke are all in place. Exports keep a
 * picture only where the mask has alpha.
 */
package app.main.core.module.graffiti;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.photo.camera.core.cutout.segment.CutoutResult;

/**
 * The cutout's mask editor. The mask (picture size) marks the kept part of the picture; it is
 * filled from a segmentation or a stored mask and painted by hand: the brush adds, the eraser
 * removes, each stroke can be undone and redone. Strokes are drawn offset above the finger, and the
 * magnifier shows what lies under the brush.
 */
public class FilterManager extends View {
    /** Hears the editor's loading and touches. */
    public interface LoadingListener {
        void onLoadFinished();

        void onPreviewStart(float x, float y, boolean alignRight);

        void onPreviewEnd();

        void onPaintSizeChanged();
    }

    /** Called once a mask has been loaded. */
    public interface ReadyCallback {
        void onReady();
    }

    /**
     * Any mode other than MODE_NONE accepts touches; MODE_ERASER strokes clear the mask and every
     * other mode paints it.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_BRUSH = 1;
    public static final int MODE_ERASER = 2;
    /**
     * Only the mask's alpha matters for exports, since getProcessedBitmap composites with DST_IN;
     * the color is what the user sees over the picture.
     */
    private static final int MASK_COLOR = Color.RED;
    /**
     * Side in pixels of the square magnifier bitmap, whose center is the point where the stroke
     * lands.
     */
    private static final int MAGNIFIER_SIZE = 200;

    /**
     * A finished stroke in picture coordinates with the width it had when drawn, so later brush
     * size changes do not alter it when the mask is rebuilt.
     */
    private static final class Stroke {
        final Path path;
        final boolean erase;
        final float width;

        Stroke(Path path, boolean erase, float width) {
            this.path = path;
            this.erase = erase;
            this.width = width;
        }
    }

    private final ToolStateListener toolStateListener;
    private LoadingListener loadingListener;
    private Object host;
    private int bitmapWidth;
    private int bitmapHeight;
    private int viewWidth;
    private int viewHeight;
    private Bitmap baseBitmap;
    private Bitmap imageBitmap;
    private Bitmap shownBitmap;
    private boolean showingResult;
    /**
     * Base layer every rebuild starts from: the loaded source's coverage in MASK_COLOR, or null
     * after setSize.
     */
    private Bitmap loadedMask;
    private Bitmap mask;
    /**
     * Applied in order on each rebuild; order matters because an eraser stroke clears only what
     * was painted before it.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Undo stack: the most recently undone stroke is last. A new stroke clears it, so redo is
     * possible only straight after undo.
     */
    private final List<Stroke> undone = new ArrayList<>();
    /**
     * Stroke in progress, null between gestures; drawContent shows it live while it is a brush
     * stroke.
     */
    private Path currentPath;
    /**
     * Maps picture to view and stays identity until both sizes are positive; inverse maps touches
     * back to the picture.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private Paint maskPaint;
    private Paint strokePaint;
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float paintSize = 40;
    private int offset;
    private int mode = MODE_NONE;
    private boolean editing;
    private boolean drawableOutside;
    private boolean dashLineShown;
    private boolean fullLineShown;
    /**
     * A value of -1 means no finger is down, and onDraw draws the touch ring only while touchX is
     * zero or more.
     */
    private float touchX = -1;
    private float touchY = -1;

    public FilterManager(Context context, ToolStateListener listener) {
        super(context);
        toolStateListener = listener;
        // One white 3 px outline paint serves both the centered size ring and the touch ring;
        // onDraw resets its path effect before each.
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(3);
    }

    public void bindHost(Object host) {
        this.host = host;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /** The picture's size; a new, empty mask of that size. */
    public void setSize(int width, int height) {
        // Also clears the history and loaded base, leaving a fully transparent mask, so a load
        // should follow this call rather than precede it.
        bitmapWidth = width;
        bitmapHeight = height;
        mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        loadedMask = null;
        strokes.clear();
        undone.clear();
        notifyHistory();
        updateMatrix();
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setViewSize(w, h);
    }

    private void updateMatrix() {
        matrix.reset();
        // With either size unknown the matrix stays reset and inverse keeps its previous value.
        if (bitmapWidth <= 0 || bitmapHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) return;
        // CENTER keeps the aspect ratio. For example, a 1000x500 picture in a 500x500 view gets
        // scale 0.5 and is drawn 500x250, starting 125 px down.
        matrix.setRectToRect(new RectF(0, 0, bitmapWidth, bitmapHeight),
                new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        matrix.invert(inverse);
        invalidate();
    }

    public void setBaseBitmap(Bitmap bitmap) {
        baseBitmap = bitmap;
    }

    /** The picture drawn under the mask. */
    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
        shownBitmap = bitmap;
        invalidate();
    }

    /** Shows bitmap; a result (cut-out picture) is shown alone, else the mask is drawn over it. */
    public void showBitmap(Bitmap bitmap, boolean result) {
        shownBitmap = bitmap;
        // While true, drawContent draws only the shown bitmap, without the mask overlay or live
        // stroke.
        showingResult = result;
        invalidate();
    }

    public void setIsDrawableOutside(boolean drawableOutside) {
        // When false, drawStroke clips to the picture's rectangle, which keeps the live stroke in
        // the view from spilling into the letterbox around the picture.
        this.drawableOutside = drawableOutside;
    }

    public void startEditing() {
        editing = true;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void initPaint() {
        // The mask is drawn at alpha 128 of 255 over the picture, and drawContent skips the mask
        // entirely until this has run.
        maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        maskPaint.setAlpha(128);
    }

    public void initStroke() {
        // onTouchEvent declines touches until this has run; drawStroke copies this paint as its
        // base.
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** Brush width in picture pixels. */
    public float getPaintSize() {
        return paintSize;
    }

    public void setPaintSize(float size) {
        // Affects the rings and new strokes only; finished strokes keep their own width.
        paintSize = size;
        if (loadingListener != null) loadingListener.onPaintSizeChanged();
        invalidate();
    }

    /** How far above the finger a stroke is drawn, in view pixels. */
    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        invalidate();
    }

    public void setDashLineShowState(boolean shown) {
        dashLineShown = shown;
        invalidate();
    }

    public void setFullLineShowState(boolean full) {
        fullLineShown = full;
        invalidate();
    }

    /** Loads the mask from the alpha of raster (a segmentation's foreground), then calls back. */
    public void loadWithCallback(Bitmap raster, ReadyCallback callback, boolean animate) {
        // The mask is loaded at once, and the callbacks are posted so they run after the current
        // message even when no mask existed to load into.
        loadMask(raster);
        post(() -> {
            if (callback != null) callback.onReady();
            if (loadingListener != null) loadingListener.onLoadFinished();
        });
    }

    /** Loads the mask from a stored mask bitmap, then runs done. */
    public void animateBitmap(Bitmap stored, Runnable done, boolean animate, boolean keepHistory) {
        // Same load as loadWithCallback; done is posted to run after the current message.
        loadMask(stored);
        post(done);
    }

    private void loadMask(Bitmap source) {
        if (mask == null || source == null) return;
        Bitmap loaded = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(loaded);
        // The source is scaled with filtering to the picture size, whatever its own size.
        canvas.drawBitmap(source, null, new Rect(0, 0, bitmapWidth, bitmapHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        // SRC_IN keeps each pixel's alpha and replaces its color, so a pixel of alpha 200 becomes
        // MASK_COLOR at alpha 200 and transparent pixels stay transparent.
        canvas.drawColor(MASK_COLOR, PorterDuff.Mode.SRC_IN);
        loadedMask = loaded;
        // A load becomes the new base, so earlier strokes and redo history are dropped.
        strokes.clear();
        undone.clear();
        rebuildMask();
        notifyHistory();
    }

    private void rebuildMask() {
        // Starts from transparent because eraser strokes removed pixels that can only come back by
        // redrawing the base and the remaining strokes.
        mask.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(mask);
        if (loadedMask != null) canvas.drawBitmap(loadedMask, 0, 0, null);
        for (Stroke stroke : strokes) drawStroke(canvas, stroke);
        invalidate();
    }

    private void drawStroke(Canvas canvas, Stroke stroke) {
        // A fresh Paint per call keeps the width and CLEAR mode of one stroke from leaking into
        // strokePaint or the next stroke; the fallback covers initStroke not having run.
        Paint paint = new Paint(strokePaint != null ? strokePaint : new Paint(Paint.ANTI_ALIAS_FLAG));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(stroke.width);
        paint.setColor(MASK_COLOR);
        // CLEAR makes every covered pixel transparent whatever the paint color.
        if (stroke.erase) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (!drawableOutside) {
            // Saved and restored around the clip so the clip does not stay on a canvas that
            // drawContent or the magnifier keeps drawing on.
            canvas.save();
            canvas.clipRect(0, 0, bitmapWidth, bitmapHeight);
        }
        canvas.drawPath(stroke.path, paint);
        if (!drawableOutside) canvas.restore();
    }

    /** Undoes the last stroke. */
    public void flushStroke() {
        // Does nothing with no strokes; otherwise the last stroke moves to the end of undone and
        // the mask is rebuilt without it.
        if (strokes.isEmpty()) return;
        undone.add(strokes.remove(strokes.size() - 1));
        rebuildMask();
        notifyHistory();
    }

    public void redoStroke() {
        // Takes the most recently undone stroke back onto the end of strokes, so repeated redo
        // restores strokes in the order they were undone in reverse.
        if (undone.isEmpty()) return;
        strokes.add(undone.remove(undone.size() - 1));
        rebuildMask();
        notifyHistory();
    }

    private void notifyHistory() {
        if (toolStateListener == null) return;
        // Both states are sent on every change so the buttons always match the two lists.
        toolStateListener.onUndoStateChanged(!strokes.isEmpty());
        toolStateListener.onRedoStateChanged(!undone.isEmpty());
    }

    /** The mask: opaque where the picture is kept. */
    public Bitmap getGraffitiBitmap() {
        // Returns the bitmap the editor keeps drawing into, so later strokes, undo and loads
        // change what the caller holds.
        return mask;
    }

    /** Whether the mask keeps anything: the subject's bounds. */
    public boolean hasCropRect() {
        return maskBounds() != null;
    }

    private Rect maskBounds() {
        if (mask == null) return null;
        // Scans one row at a time into a single buffer of width ints, noting the extreme x and y
        // of pixels with any nonzero alpha.
        int w = mask.getWidth(), h = mask.getHeight();
        int[] row = new int[w];
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            mask.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                if (Color.alpha(row[x]) != 0) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    // Rows are scanned top-down, so the last row with a pixel is the bottom.
                    bottom = y;
                }
            }
        }
        // Right and bottom are exclusive: a mask with only pixel (3, 5) set gives Rect(3, 5, 4,
        // 6). A fully transparent mask gives null.
        return right < 0 ? null : new Rect(left, top, right + 1, bottom + 1);
    }

    /** The picture with only the masked part kept, the rest transparent. */
    public Bitmap getProcessedBitmap(Bitmap base, boolean crop) {
        // With no mask or no base, base comes back unchanged.
        if (base == null || mask == null) return base;
        Bitmap out = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // The base is stretched to the mask's size, so a base of another size is scaled rather
        // than offset.
        canvas.drawBitmap(base, null, new Rect(0, 0, out.getWidth(), out.getHeight()), null);
        Paint paint = new Paint();
        // DST_IN keeps the base only where the mask has alpha and scales its alpha by the mask's,
        // making the rest transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        if (crop) {
            Rect bounds = maskBounds();
            // With an empty mask the crop is skipped and the full transparent bitmap is returned.
            if (bounds != null) return Bitmap.createBitmap(out, bounds.left, bounds.top, bounds.width(), bounds.height());
        }
        return out;
    }

    /** The cut-out picture at full size; cropRect receives the kept part's bounds. */
    public Bitmap composeResult(Bitmap base, boolean withAlpha, Rect cropRect) {
        Rect bounds = maskBounds();
        // cropRect is left untouched when the mask is empty or cropRect is null; the returned
        // bitmap is never cropped.
        if (bounds != null && cropRect != null) cropRect.set(bounds);
        return getProcessedBitmap(base, false);
    }

    /** A result of the cut-out picture alone. */
    public CutoutResult exportResult() {
        CutoutResult result = new CutoutResult();
        // Cuts baseBitmap; if none was set, getProcessedBitmap returns null and so does
        // result.bitmap.
        result.bitmap = getProcessedBitmap(baseBitmap, false);
        return result;
    }

    /** What lies around view point (x, y), drawn with the mask, for the magnifier. */
    public Bitmap getPreviewBitmap(float x, float y) {
        Bitmap out = Bitmap.createBitmap(MAGNIFIER_SIZE, MAGNIFIER_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.GRAY);
        // Moves the stroke point, which is offset above the finger, to the bitmap's center. For
        // example, x 300, y 500 and offset 100 give translate(-200, -300), so view point (300,
        // 400) lands at (100, 100).
        canvas.translate(MAGNIFIER_SIZE / 2f - x, MAGNIFIER_SIZE / 2f - (y - offset));
        drawContent(canvas);
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
        // Brush width in picture pixels converted to a view radius: paintSize 40 at scale 0.5
        // gives a 10 px radius.
        float radius = paintSize * scale() / 2;
        if (dashLineShown) {
            // The dash is 12 px on and 8 px off; a full line clears the effect.
            outlinePaint.setPathEffect(fullLineShown ? null : new DashPathEffect(new float[]{12, 8}, 0));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f - offset, radius, outlinePaint);
        }
        if (touchX >= 0) {
            outlinePaint.setPathEffect(null);
            // Drawn where the stroke lands, offset above the finger, not under it.
            canvas.drawCircle(touchX, touchY - offset, radius, outlinePaint);
        }
    }

    private void drawContent(Canvas canvas) {
        canvas.save();
        // Everything after this draws in picture coordinates, both for the view and for the
        // magnifier.
        canvas.concat(matrix);
        Paint filter = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (shownBitmap != null && !shownBitmap.isRecycled()) {
            canvas.drawBitmap(shownBitmap, null, new Rect(0, 0, bitmapWidth, bitmapHeight), filter);
        }
        if (!showingResult && mask != null && maskPaint != null) {
            canvas.drawBitmap(mask, 0, 0, maskPaint);
            if (currentPath != null) {
                Stroke live = new Stroke(currentPath, mode == MODE_ERASER, paintSize);
                // A live eraser path is not drawn because ACTION_MOVE already clears it from the
                // mask itself.
                if (!live.erase) drawStroke(canvas, live);
            }
        }
        canvas.restore();
    }

    private float scale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // CENTER fit uses one scale for both axes, so the x scale stands for both; 1 is the
        // fallback when the matrix holds no scale.
        return values[Matrix.MSCALE_X] == 0 ? 1 : values[Matrix.MSCALE_X];
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here, including on ACTION_DOWN, means the view gets no later events of
        // that gesture.
        if (!editing || mode == MODE_NONE || mask == null || strokePaint == null) return false;
        float x = event.getX();
        float y = event.getY();
        // The offset is removed in view pixels before the inverse mapping, so the stroke lands
        // above the finger at any zoom.
        float[] point = {x, y - offset};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(point[0], point[1]);
                // A 0.1 px segment gives a single tap a round-capped dot, since a path with only
                // moveTo draws nothing.
                currentPath.lineTo(point[0] + 0.1f, point[1]);
                preview(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with no stroke begun are ignored.
                if (currentPath == null) return false;
                currentPath.lineTo(point[0], point[1]);
                if (mode == MODE_ERASER) {
                    // Redraws the whole path so far into the mask on each move, using a copy of
                    // the path; the rebuild at ACTION_UP replays the recorded stroke and gives the
                    // same result.
                    drawStroke(new Canvas(mask), new Stroke(new Path(currentPath), true, paintSize));
                }
                preview(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentPath == null) return false;
                // Recorded with the current width and mode. A cancelled gesture is kept like a
                // finished one.
                strokes.add(new Stroke(currentPath, mode == MODE_ERASER, paintSize));
                undone.clear();
                currentPath = null;
                // Hides the touch ring in onDraw.
                touchX = touchY = -1;
                rebuildMask();
                notifyHistory();
                if (loadingListener != null) loadingListener.onPreviewEnd();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void preview(float x, float y) {
        touchX = x;
        touchY = y;
        // The magnifier sits on the side away from the finger.
        if (loadingListener != null) loadingListener.onPreviewStart(x, y, x < getWidth() / 2f);
    }

    public void release() {
        // Afterwards touches are declined and loads do nothing until startEditing and setSize run
        // again.
        editing = false;
        strokes.clear();
        undone.clear();
        mask = null;
        loadedMask = null;
        shownBitmap = null;
        imageBitmap = null;
        baseBitmap = null;
        host = null;
    }
}
