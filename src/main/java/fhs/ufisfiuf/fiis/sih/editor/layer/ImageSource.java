package fhs.ufisfiuf.fiis.sih.editor.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.studio.base.edit.model.BackgroundElement;

/** A layer of the editor: its image, where it came from, and its place (matrix) on the surface. */
public abstract class ImageSource {

    /** Where a layer's image came from. */
    public static class ImageInfo {
        public String path;
    }

    private final ImageInfo imageInfo = new ImageInfo();
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private float scale = 1f, rotation, alpha = 1f;
    public BackgroundElement backgroundElement;
    /** The layer kind (getType()): 1 bitmap/cutout, 3 gesture drawable, 6 watermark sticker. */
    public int type = getType();
    public boolean visible = true;

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    /** The layer's bitmap; null for a layer drawn otherwise. */
    public Bitmap getBitmap() {
        return null;
    }

    public void setBitmap(Bitmap bitmap) {
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public int getType() {
        return 0;
    }

    public abstract void draw(@NonNull Canvas canvas, int layer);

    public Matrix getMatrix() {
        return matrix;
    }

    /** Replaces the layer matrix (identity for null). */
    public ImageSource applyMatrix(@Nullable Matrix m) {
        matrix.set(m);
        return this;
    }

    /** Reads scale and rotation (degrees) back from the matrix. */
    public void updateTransform() {
        matrix.getValues(values);
        scale = getMatrixScale(matrix);
        rotation = (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    /** The scale that a matrix applies (its x axis length). */
    public float getMatrixScale(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    public float getScale() {
        return scale;
    }

    public float getRotation() {
        return rotation;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getOpacity() {
        return 255;
    }

    public ColorFilter getColorFilter() {
        return null;
    }

    public void setEditable(boolean editable) {
    }

    public boolean isEditable() {
        return true;
    }

    /** Whether the view point (x, y) falls on the layer's image. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= getWidth() && p[1] <= getHeight();
    }

    public void release() {
    }
}
