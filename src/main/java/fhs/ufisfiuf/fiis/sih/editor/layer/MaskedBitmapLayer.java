/*
 * Bitmap layer whose pixels can be erased with recorded PathStroke paths, with a color filter and
 * session blend settings on top. While editing, setLayers supplies the strokes, and draw renders
 * the source inside an offscreen layer, cutting each applied stroke and the active stroke out with
 * the CLEAR mode. The edit is baked into a new source in one of two ways. flattenLayers replays
 * the strokes into a copy of the source. Alternatively, prepareMasks, renderStep and commitResult
 * render the strokes into one of four ALPHA_8 masks and clear the source through it. applyEdit
 * chooses between these two routes.
 */
package fhs.ufisfiuf.fiis.sih.editor.layer;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import androidx.annotation.NonNull;

import app.render.engine.core.model.bean.EditRenderer;
import app.imaging.core.engine.base.filter.ColorFilterFactory;
import app.photo.camera.core.cutout.cache.BitmapCache;
import app.studio.base.edit.data.state.session.SessionState;
import fhs.ufisfiuf.fiis.sih.editor.IdGenerator;
import fhs.ufisfiuf.fiis.sih.editor.PathStroke;
import app.studio.base.edit.model.BackgroundElement;

import java.util.ArrayList;
import java.util.List;

public class MaskedBitmapLayer extends ImageSource {
    /**
     * maskA to maskD are ALPHA_8 copies sized like sourceBitmap that renderStep cycles through;
     * resultBitmap is the mask written last, and commitResult consumes it.
     */
    public Bitmap resultBitmap, sourceBitmap, maskA, maskB, maskCWork, maskD;
    /**
     * Counts renderStep calls; its value modulo 4 picks the next mask.
     */
    public int drawCount = 0;
    public PorterDuffXfermode blendXfermode, clearXfermode;
    public Paint strokePaint, layerPaint;
    public List<PathStroke> strokes = new ArrayList<>();
    public PathStroke activeStroke;
    public Matrix layerMatrix = new Matrix();
    /**
     * The scratch array and path are reused for every stroke, so drawing does not allocate them
     * each time.
     */
    public final float[] matrixValues = new float[9];
    public Path scratchPath = new Path();
    /**
     * Applied to strokes whose size is 0 to soften their edges; strokes of size 1 get hard edges.
     */
    public BlurMaskFilter blurFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
    public ColorMatrixColorFilter colorFilter;
    public EditRenderer colorSourceOwn;

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    public MaskedBitmapLayer(BackgroundElement backgroundElement, Bitmap bitmap) {
        this.backgroundElement = backgroundElement;
        layerPaint = new Paint();
        layerPaint.setAntiAlias(true);

        // With a null bitmap only layerPaint exists; strokePaint and the color filter stay unset,
        // so the stroke methods need a layer built from a bitmap.
        if (bitmap == null) return;
        // Kept as this layer's own mutable ARGB_8888 copy, so this layer leaves the caller's
        // bitmap as it was.
        sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        updateColorFilter();

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // Only the alpha of this opaque color matters: CLEAR ignores color, and ALPHA_8 masks keep
        // no color channels.
        strokePaint.setColor(Color.RED);
    }


    public void setLayers(List<PathStroke> applied, PathStroke active) {
        // Replaces the applied list with the given strokes, keeping references to them. The active
        // stroke is held as this layer's own instance, reused across calls through copyFrom, and
        // passing null drops it.
        if (strokes != null) strokes.clear();
        if (applied != null && !applied.isEmpty()) {
            if (strokes == null) {
                strokes = new ArrayList<>();
            }
            strokes.addAll(applied);
        }
        if (active != null) {
            if (activeStroke == null) {
                activeStroke = active.copy();
            } else {
                activeStroke.copyFrom(active);
            }
        } else {
            activeStroke = null;
        }
    }

    public void prepareMasks() {
        if (sourceBitmap == null) return;
        // Removes any CLEAR mode left by drawStroke or commitResult, so renderStep paints opaque
        // coverage into the masks instead of clearing them.
        strokePaint.setXfermode(null);
        // Masks are allocated once and reused until releaseMasks drops them; each one is an
        // ALPHA_8 copy, so it always matches the source size.
        if (maskA != null && maskB != null && maskCWork != null && maskD != null) {
            return;
        }
        Bitmap.Config config = Bitmap.Config.ALPHA_8;
        maskA = sourceBitmap.copy(config, true);
        maskB = sourceBitmap.copy(config, true);
        maskCWork = sourceBitmap.copy(config, true);
        maskD = sourceBitmap.copy(config, true);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    //save source to cache
    public void saveSourceToCache() {
        if (sourceBitmap != null) {
            // Each call stores the source under a fresh key from IdGenerator and records that key
            // on the background element, so the element points at the latest cached copy.
            backgroundElement.cacheKey = String.valueOf(IdGenerator.nextHighId());
            BitmapCache.getInstance().put(backgroundElement.cacheKey, sourceBitmap);
        }
    }

    /**
     * Returns parent times the inverse of child, which maps points from the space a stroke was
     * recorded in to where parent now places the layer. It returns null if either matrix is null,
     * and if child cannot be inverted the inverse stays identity, so the result equals parent.
     */
    public Matrix relativeMatrix(Matrix parent, Matrix child) {
        if (child == null || parent == null) return null;
        Matrix inverseParent = new Matrix();
        child.invert(inverseParent);
        Matrix relative = new Matrix(parent);
        relative.preConcat(inverseParent);
        return relative;
    }

    @Override
    public void setEditable(boolean b) {
        backgroundElement.editable = b;
    }

    @Override
    public int getHeight() {
        if (sourceBitmap == null) return 0;
        return sourceBitmap.getHeight();
    }

    @Override
    public int getOpacity() {
        if (backgroundElement.sessionState != null) {
            // Session opacity is a percentage scaled to 0..255 with integer division, so 50 gives
            // 127.
            return backgroundElement.sessionState.opacity * 255 / 100;
        }
        return 255;
    }


    public void clearStrokes() {
        if (strokes != null) {
            strokes.clear();
        }
        activeStroke = null;
        // Dropping the masks makes prepareMasks allocate fresh ones the next time it runs.
        releaseMasks();
    }

    public final void releaseMasks() {
        maskA = null;
        maskB = null;
        maskCWork = null;
        maskD = null;
        resultBitmap = null;
    }

    //erases a stroke path mapped relative to the layer matrix
    public final void drawStroke(Canvas canvas, PathStroke stroke) {
        if (stroke == null) return;

        // The CLEAR mode is created once and set on strokePaint before every stroke.
        if (clearXfermode == null) {
            clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        }
        strokePaint.setXfermode(clearXfermode);
        // Size 0 strokes get the blur filter and size 1 strokes get none; any other size keeps
        // whatever filter the previous stroke set.
        if (stroke.size == 0) {
            strokePaint.setMaskFilter(blurFilter);
        } else if (stroke.size == 1) {
            strokePaint.setMaskFilter(null);
        }
        // Each stroke carries the matrix the layer had when it was drawn; the relative matrix
        // replays the path at the layer's current placement.
        Matrix relativeMatrix = relativeMatrix(getMatrix(), stroke.matrix);
        relativeMatrix.getValues(matrixValues);
        // The width follows the relative x scale: a stroke with mode 20 recorded at layer scale 2
        // and drawn now at scale 3 gets 20 × 1.5 = 30.
        float strokeWidth = stroke.mode * matrixValues[Matrix.MSCALE_X];
        strokePaint.setStrokeWidth(strokeWidth);
        stroke.path.transform(relativeMatrix, scratchPath);
        canvas.drawPath(scratchPath, strokePaint);
    }

    @Override
    public int getWidth() {
        if (sourceBitmap == null) return 0;
        return sourceBitmap.getWidth();
    }

    /**
     * True takes the mask route through commitResult and false replays the strokes through
     * flattenLayers; each returns whether the source was replaced.
     */
    public boolean applyEdit(boolean applyInDraw) {
        if (applyInDraw) {
            return commitResult();
        } else {
            return flattenLayers();
        }
    }

    @Override
    public void release() {
        super.release();
        sourceBitmap = null;
    }

    //update color filter from current settings
    public void updateColorFilter() {
        // Makes sure a session state exists, since draw and getOpacity read blend mode and opacity
        // from it.
        if (backgroundElement.sessionState == null) {
            backgroundElement.sessionState = new SessionState();
        }

        // A renderer set through setColorSource wins over the background element's renderer; with
        // neither, no color filter is used.
        if (colorSourceOwn != null) {
            colorFilter = ColorFilterFactory.create(colorSourceOwn);
        } else if (backgroundElement.editRenderer != null) {
            colorFilter = ColorFilterFactory.create(backgroundElement.editRenderer);
        } else {
            colorFilter = null;
        }

    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public boolean isEditable() {
        return backgroundElement.editable;
    }

    //renders the strokes into the next of four rotating mask bitmaps
    public Bitmap renderStep(PathStroke stroke, List<PathStroke> appliedStrokes) {
        // Requires prepareMasks first, because the masks are the drawing targets; for example, a
        // drawCount of 5 selects maskB.
        Bitmap dst = null;
        switch (drawCount % 4) {
            case 0:
                dst = maskA;
                break;
            case 1:
                dst = maskB;
                break;
            case 2:
                dst = maskCWork;
                break;
            case 3:
                dst = maskD;
                break;
            default:
                break;
        }
        Canvas canvas = new Canvas(dst);
        // Each step starts from an empty mask and redraws every applied stroke plus the given one,
        // so the mask holds the whole erase set, not just the latest stroke.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        if (appliedStrokes != null) {
            for (PathStroke appliedStroke : appliedStrokes) {
                drawEraseStroke(canvas, appliedStroke);
            }
        }

        drawEraseStroke(canvas, stroke);
        drawCount++;
        // Because the four buffers rotate, the mask returned here is rewritten only three calls
        // later.
        resultBitmap = dst;
        return dst;
    }

    public boolean commitResult() {
        // Without a rendered mask nothing is committed, and the source stays as it is.
        if (resultBitmap == null) {
            return false;
        }
        // Drawing goes into a copy with alpha enabled, so cleared pixels can become transparent
        // even when the source had no alpha.
        Bitmap out = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (!out.hasAlpha()) {
            out.setHasAlpha(true);
        }
        Canvas canvas = new Canvas(out);
        if (clearXfermode == null) {
            clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        }
        strokePaint.setXfermode(clearXfermode);
        // For flipped elements the mask is mirrored by scaling x by -1 and then shifting by the
        // mask width, so on a 100 px mask x=10 lands at 90.
        if (backgroundElement.flipHorizontal) {
            Matrix matrix = new Matrix();
            matrix.setScale(-1, 1);
            matrix.postTranslate(resultBitmap.getWidth(), 0);
            canvas.drawBitmap(resultBitmap, matrix, strokePaint);
        } else {
            canvas.drawBitmap(resultBitmap, 0, 0, strokePaint);
        }
        // The cleared copy becomes the source and the masks are released, so the next edit starts
        // from fresh buffers.
        sourceBitmap = out;
        releaseMasks();
        return true;
    }

    public final void drawEraseStroke(Canvas canvas, PathStroke stroke) {
        if (stroke == null) return;
        stroke.matrix.getValues(matrixValues);
        float scale = getMatrixScale(stroke.matrix);
        // Paths are mapped back through the inverse of their recorded matrix, so the width is
        // divided by that matrix's scale from getMatrixScale; mode 20 at scale 2 gives 10 bitmap
        // pixels.
        float strokeWidth = stroke.mode / scale;
        strokePaint.setStrokeWidth(strokeWidth);
        if (stroke.size == 0) {
            strokePaint.setMaskFilter(blurFilter);
        } else if (stroke.size == 1) {
            strokePaint.setMaskFilter(null);
        }
        layerMatrix.reset();
        // Inverting the stroke matrix takes the path from screen coordinates into the source
        // bitmap's pixel space, which is the size of the masks.
        stroke.matrix.invert(layerMatrix);
        stroke.path.transform(layerMatrix, scratchPath);
        canvas.drawPath(scratchPath, strokePaint);
    }


    @Override
    public void draw(@NonNull Canvas canvas, int layer) {
        if (sourceBitmap == null) return;
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // While strokes are pending, the source is drawn into an offscreen layer and the strokes
        // clear parts of that layer only, leaving the canvas below untouched.
        if ((strokes != null && !strokes.isEmpty()) || activeStroke != null) {
            //need layer here for stroke
            layerPaint.setColorFilter(null);
            // The saveLayer paint has no color filter, so the filter is applied once, when the
            // bitmap is drawn inside the layer.
            int saved = canvas.saveLayer(0, 0, width, height, layerPaint, Canvas.ALL_SAVE_FLAG);
            canvas.save();
            layerPaint.setColorFilter(colorFilter);
            layerPaint.setXfermode(null);
            Matrix matrix = getMatrix();
            //////////draw bitmap
            canvas.drawBitmap(sourceBitmap, matrix, layerPaint);
            canvas.restore();

            ///////////draw strokes
            if (strokes != null) {
                for (PathStroke s : strokes) {
                    drawStroke(canvas, s);
                }
            }
            // The active stroke is drawn last; drawStroke returns at once when it is null.
            drawStroke(canvas, activeStroke);
            canvas.restoreToCount(saved);
        } else {
            // Session blend mode and opacity are used only in this stroke-free branch. They ride
            // on the saveLayer paint, so the whole layer is blended onto the canvas when it is
            // restored.
            if (backgroundElement.sessionState != null) {
                PorterDuff.Mode blendMode = backgroundElement.sessionState.getBlendMode();
                if (blendMode != null) {
                    blendXfermode = new PorterDuffXfermode(blendMode);
                } else {
                    blendXfermode = null;
                }
                layerPaint.setAlpha(backgroundElement.sessionState.opacity * 255 / 100);
            } else {
                blendXfermode = null;
                layerPaint.setAlpha(255);
            }
            layerPaint.setXfermode(blendXfermode);
            layerPaint.setColorFilter(null);
            int saved = canvas.saveLayer(0, 0, width, height, layerPaint, Canvas.ALL_SAVE_FLAG);
            // The paint is reset to opaque with no blend mode before the bitmap is drawn inside
            // the layer, so opacity and blending are applied once, at restore.
            layerPaint.setAlpha(255);
            layerPaint.setColorFilter(colorFilter);
            layerPaint.setXfermode(null);
            Matrix matrix = getMatrix();
            /////////////////draw bitmap
            canvas.drawBitmap(sourceBitmap, matrix, layerPaint);
            canvas.restoreToCount(saved);
        }
    }

    public boolean flattenLayers() {
        // Returns false when there are no strokes, leaving the source alone.
        if (((strokes != null && !strokes.isEmpty()) || activeStroke != null)) {
            Bitmap out = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (!out.hasAlpha()) {
                out.setHasAlpha(true);
            }
            Canvas canvas = new Canvas(out);
            // Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Matrix matrix = getMatrix();
            Matrix invertMatrix = new Matrix();
            matrix.invert(invertMatrix);
            // drawStroke maps paths with getMatrix times the inverse of the stroke matrix; setting
            // the inverse of getMatrix on the canvas cancels the first factor, so the paths land
            // in bitmap pixels.
            canvas.setMatrix(invertMatrix);

            /////////////////draw strokes
            if (strokes != null) {
                for (PathStroke s : strokes) {
                    drawStroke(canvas, s);
                }
            }
            drawStroke(canvas, activeStroke);
            canvas.concat(matrix);
            // The stroke list is set to null rather than cleared; draw and setLayers both check
            // for a null list.
            strokes = null;
            activeStroke = null;
            sourceBitmap = out;
            return true;
        }
        return false;
    }

    public EditRenderer getColorSource() {
        // An own renderer from setColorSource takes priority; otherwise the element's renderer is
        // created on first request, so this never returns null.
        if (colorSourceOwn != null) return colorSourceOwn;
        if (backgroundElement.editRenderer == null)
            backgroundElement.editRenderer = new EditRenderer();
        return backgroundElement.editRenderer;
    }

    @Override
    public Bitmap getBitmap() {
        return sourceBitmap;
    }

    public void setColorSource(EditRenderer colorSource) {
        // The own renderer is created once and refilled on each call, then the filter is rebuilt
        // so that draw picks up the change.
        if (colorSourceOwn == null) {
            colorSourceOwn = new EditRenderer();
        }
        colorSourceOwn.copyFrom(colorSource);
        updateColorFilter();
    }
}
