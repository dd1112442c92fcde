/*
 * Does the same rotation as PathRotator, but the style and shape fields are typed with
 * FilterManager's Style and Shape. getRotatedPath turns the stored path from its base rotation to
 * the requested angle, and create sets all fields together.
 */
package com.sdk.core.internal.shape;

import android.graphics.Matrix;
import android.graphics.Path;

public class PathRotatorAlt implements PathTransform {

    public Matrix matrix = new Matrix();
    public FilterManager.Style style;
    public FilterManager.Shape shapeType;
    public PathSegment segment;
    public Path path;
    public float pivotX, pivotY;
    public float offset;
    public int rotation = 0;

    public static PathRotatorAlt create(
            FilterManager.Style style,
            FilterManager.Shape shapeType,
            float offset,
            PathSegment segment,
            Path path,
            int rotation,
            float pivotX,
            float pivotY
    ) {
        PathRotatorAlt p = new PathRotatorAlt();
        p.style = style;
        p.shapeType = shapeType;
        p.offset = offset;
        p.segment = segment;
        p.path = path;
        p.rotation = rotation;
        p.pivotX = pivotX;
        p.pivotY = pivotY;

        return p;
    }

    @Override
    public Matrix getMatrix(int rotation) {
        // Hands back the shared matrix field whatever the argument, and returns null only if that
        // field was set to null.
        Matrix m = null;
        if (matrix != null) {
            m = matrix;
        }
        return m;
    }

    @Override
    public Path getRotatedPath(int angle) {
        // A zero difference returns the stored Path instance itself, so changes a caller makes to
        // it reach this object.
        if (angle - rotation == 0)
            return path;

        // Any other difference transforms a fresh copy, and the stored path is left as it was.
        Path p = new Path(path);
        Matrix rotateMatrix = new Matrix();


        float x, y;

        // A quarter-turn base rotation uses the pivot with swapped axes.
        if (rotation == 90 || rotation == 270) {
            x = pivotY;
            y = pivotX;
        } else {
            x = pivotX;
            y = pivotY;
        }

        // Example: rotation 0, pivot (30, 80), angle 270 gives x=30 and y=80, a 270 degree turn
        // about (30, 80), then a shift of (50, -50). A negative difference such as -90 also
        // matches the quarter-turn check through Math.abs.
        rotateMatrix.setRotate(angle - rotation, x, y);
        // Quarter turns are also shifted by the pivot difference.
        if (Math.abs(angle - rotation) == 90 || Math.abs(angle - rotation) == 270)
            rotateMatrix.postTranslate(y - x, -(y - x));

        p.transform(rotateMatrix);

        return p;
    }
}
