/*
 * Bitmap sticker that sits in the bottom-right corner of a frame, scaled down to a share of the
 * frame width chosen by its shape kind. layoutBitmap places it the first time, and afterwards only
 * when setShape has asked for a redraw. applyMatrix records whether an incoming matrix differs
 * from the one last placed, and that decides whether a relayout snaps the sticker back to the
 * corner or only pulls it up and left. consumeRedraw and release reset these flags.
 */
package fhs.ufisfiuf.fiis.sih.editor.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.studio.base.edit.data.state.shape.BitmapOptions;
import app.studio.base.edit.data.state.shape.ClickUtils;
import app.studio.base.edit.data.state.shape.FeatureSwitch;
import app.studio.base.edit.model.BackgroundElement;

public class StickerLayer extends ImageSource {
    public BitmapOptions bitmapOptions;
    public boolean redrawNeeded = false, pendingRedraw = false;
    public Bitmap bitmap;
    public Paint p;


    public StickerLayer(BackgroundElement backgroundElement, Bitmap b) {
        this.backgroundElement = backgroundElement;
        if (backgroundElement != null) {
            // Marks the element with render type 8 when an element is given.
            this.backgroundElement.renderType = 8;
        }
        p = new Paint();
        p.setAntiAlias(true);
        if (b != null) {
            bitmap = b;
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // The previous bitmap is recycled, so nothing else should keep drawing it after a
        // replacement.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
    }

    @Nullable
    public BitmapOptions getShape() {
        return bitmapOptions;
    }

    @Override
    public int getHeight() {
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getHeight();
    }

    @Override
    public int getOpacity() {
        return 229;
    }

    public void clearRedrawNeeded() {
        this.redrawNeeded = false;
    }

    @Override
    public int getWidth() {
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getWidth();
    }

    @Override
    public void release() {
        super.release();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        matrixChanged = false;
        redrawNeeded = false;
        pendingRedraw = false;
    }

    public final boolean matrixEquals(Matrix src, Matrix dst) {
        return src.equals(dst);
    }

    @Override
    public boolean isEditable() {
        // The sticker is editable only while the FeatureSwitch instance is not enabled.
        return !FeatureSwitch.instance.isEnabled();
    }

    @Override
    public int getType() {
        return 6;
    }

    public void consumeRedraw() {
        // After an outside move only the pending relayout is dropped; otherwise redrawNeeded is
        // cleared, so the next layoutBitmap redoes the full corner placement.
        if (matrixChanged) {
            pendingRedraw = false;
        } else {
            redrawNeeded = false;
        }
    }

    public boolean matrixChanged = false;
    public Matrix lastMatrix = new Matrix();

    @Override
    public ImageSource applyMatrix(@Nullable Matrix m) {
        // Compared against the matrix saved at first placement; a null argument counts as changed,
        // because Matrix.equals returns false for null.
        if (matrixEquals(lastMatrix, m)) {
            matrixChanged = false;
        } else {
            matrixChanged = true;
        }
        super.applyMatrix(m);
        return this;
    }

    //compute matrix and set to getMatrix()
    public void layoutBitmap(@Nullable RectF frame) {
        if (frame == null) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        // Sets the share of frame width the sticker may take: 0.4 for NAME, 0.5 for SOCIAL and 0.2
        // otherwise. bitmapOptions must be set through setShape before this runs.
        float offsetRatio = 0.2f;
        if (bitmapOptions.getKind() == ClickUtils.NAME) {
            offsetRatio = 0.4f;
        } else if (bitmapOptions.getKind() == ClickUtils.SOCIAL) {
            offsetRatio = 0.5f;
        }
        float w = frame.width();
        float bw = getWidth();
        float bh = getHeight();

        float dw = w * offsetRatio;
        float s = 1f;
        // Only wider bitmaps are shrunk, never enlarged. A frame width of 1000 at 0.2 allows 200,
        // so a 400x100 bitmap gets scale 0.5 and size 200x50; with right 1000 and bottom 800 it
        // lands at (800, 750).
        if (bw > dw) {
            s = dw / bw;
            bh = bh * dw / bw;
            bw = dw;
        }
        float tx = frame.right - bw;
        float ty = frame.bottom - bh;


        // The first placement builds the matrix from scratch and stores it in lastMatrix for
        // applyMatrix to compare against.
        if (!redrawNeeded) {
            getMatrix().reset();
            getMatrix().setScale(s, s);
            getMatrix().postTranslate(tx, ty);
            redrawNeeded = true;
            lastMatrix.set(getMatrix());
        } else {
            // Later calls change the matrix only when setShape requested a redraw, and they
            // consume that request.
            if (pendingRedraw) {
                pendingRedraw = false;
                float[] m = new float[9];
                getMatrix().getValues(m);
                m[Matrix.MSCALE_X] = s;
                m[Matrix.MSCALE_Y] = s;

                // If nothing moved the sticker, it snaps to the new corner. Otherwise it keeps its
                // spot unless that would push it past the right or bottom edge, and the skew
                // entries are zeroed so only the new scale remains.
                if (!matrixChanged) {
                    m[Matrix.MTRANS_X] = tx;
                    m[Matrix.MTRANS_Y] = ty;
                } else {
                    float oldTx = m[Matrix.MTRANS_X];
                    float oldTy = m[Matrix.MTRANS_Y];
                    if (ty < oldTy) {
                        m[Matrix.MTRANS_Y] = ty;
                    }
                    if (tx < oldTx) {
                        m[Matrix.MTRANS_X] = tx;
                    }
                    //noskew
                    m[Matrix.MSKEW_X] = 0;
                    m[Matrix.MSKEW_Y] = 0;
                }

                getMatrix().setValues(m);

            }
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas, int layer) {
        canvas.save();
        Matrix m = getMatrix();
        // Draws with the current matrix and the anti-aliased paint created in the constructor.
        canvas.drawBitmap(bitmap, m, p);
        canvas.restore();
    }

    public void setShape(BitmapOptions recShape, boolean needRedraw) {
        if (needRedraw) {
            // A false needRedraw leaves any earlier pending request in place.
            pendingRedraw = true;
        }
        this.bitmapOptions = recShape;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }
}
