/*
 * Produces a rotated copy of a stored Path for a requested angle, measured against the base
 * rotation the path was built at. create fills every field in one call. getRotatedPath reads the
 * rotation, pivot and path, and getMatrix hands out the shared matrix field.
 */
package com.sdk.core.internal.shape;

import android.graphics.Matrix;
import android.graphics.Path;

public class PathRotator implements PathTransform {

    public Matrix matrix = new Matrix();
    public FilterLoadCallback.PathStyle style;
    public FilterLoadCallback.PathShape shapeType;
    public PathSegment segment;
    public Path path;
    public float pivotX, pivotY;
    public float offset;
    public int rotation = 0;

    public static PathRotator create(
            FilterLoadCallback.PathStyle style,
            FilterLoadCallback.PathShape shapeType,
            float offset,
            PathSegment segment,
            Path path,
            int rotation,
            float pivotX,
            float pivotY
    ) {
        PathRotator p = new PathRotator();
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
        // Returns the matrix field itself whatever the argument, and returns null only if that
        // public field was set to null.
        Matrix m = null;
        if (matrix != null) {
            m = matrix;
        }
        return m;
    }

    @Override
    public Path getRotatedPath(int angle) {
        // When the angles are equal, the stored Path object itself is returned, not a copy, so a
        // caller that changes it alters this instance's path.
        if (angle - rotation == 0)
            return path;

        // Other angles work on a copy and leave the stored path unchanged.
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

        // Example: rotation 90, pivot (100, 40), angle 180 gives x=40 and y=100, a 90 degree turn
        // about (40, 100), then a shift of (60, -60).
        rotateMatrix.setRotate(angle - rotation, x, y);
        // Quarter turns are also shifted by the pivot difference.
        if (Math.abs(angle - rotation) == 90 || Math.abs(angle - rotation) == 270)
            rotateMatrix.postTranslate(y - x, -(y - x));

        p.transform(rotateMatrix);

        return p;
    }
}
