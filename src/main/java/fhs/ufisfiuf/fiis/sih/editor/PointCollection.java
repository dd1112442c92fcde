/*
 * Holds a mutable list of PointF. copyFrom replaces the contents with the other collection's
 * entries, so both lists then refer to the same PointF objects.
 */
package fhs.ufisfiuf.fiis.sih.editor;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class PointCollection {

    public List<PointF> points = new ArrayList();

    public void copyFrom(PointCollection pointCollection) {
        this.points.clear();
        this.points.addAll(pointCollection.points);
    }
}
