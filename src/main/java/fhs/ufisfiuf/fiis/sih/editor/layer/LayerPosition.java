/*
 * Snapshots a layer's placement, copied from an ImageSource by updateFrom: its on-screen bounding
 * box, center, scale, rotation and alpha.
 */
package fhs.ufisfiuf.fiis.sih.editor.layer;

import android.graphics.PointF;
import android.graphics.RectF;

public class LayerPosition {
    public float scale, rotation, alpha;
    public PointF center = new PointF();
    public RectF boundsRect = new RectF();

    public PointF getCenter() {
        return center;
    }

    public float getScale() {
        return scale;
    }

    public float getRotation() {
        return rotation;
    }

    public void updateFrom(ImageSource layer) {
        layer.updateTransform();
        boundsRect.top = 0;
        boundsRect.left = 0;
        boundsRect.right = layer.getWidth();
        boundsRect.bottom = layer.getHeight();
        // After the transform is refreshed, the local rect (0,0,width,height) is mapped to its
        // axis-aligned screen box; a 100x50 layer at scale 2 moved by (10,20) gives
        // (10,20,210,120) with center (110,70).
        layer.getMatrix().mapRect(boundsRect);
        center.set(boundsRect.centerX(), boundsRect.centerY());
        scale = layer.getScale();
        rotation = layer.getRotation();
        alpha = layer.getAlpha();
    }

    public float getAlpha() {
        return alpha;
    }
}
