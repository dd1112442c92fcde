/*
 * Holds one drawn stroke: its mode, its size, a private copy of the matrix in effect, the Path and
 * the touched points. Static minSize, maxSize and sizeRange give the allowed stroke-size range,
 * and updateSizes recalculates them from the screen width. computeDefaultSize derives a default
 * size from the screen width. copy and copyFrom duplicate a stroke.
 */
package fhs.ufisfiuf.fiis.sih.editor;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;

import com.bramerel.edit.free.CameraApp;

import com.lanvitec.common.feature.util.display.DisplayUtil;

public class PathStroke {

    public int mode;
    public int size;
    public Matrix matrix;
    public Path path; //绘制的路径
    public PointCollection points;

    public static int minSize = 20;

    public static int maxSize = 100;

    /**
     * Computed once when the class loads (100 − 20 = 80) and stays at that value until updateSizes
     * runs.
     */
    public static int sizeRange = maxSize - minSize;

    public PathStroke(int mode, int size, Matrix matrix) {
        this.path = new Path();
        this.points = new PointCollection();
        this.mode = mode;
        this.size = size;
        // The matrix is copied, so later changes to the caller's matrix do not move this stroke.
        this.matrix = new Matrix(matrix);
    }

    public static void updateSizes(Context context) {
        int screenWidth = DisplayUtil.getScreenWidth(context);
        // On a screen 1080 px wide, minSize becomes 27 and maxSize becomes 140, unless 40 dp in
        // pixels is smaller, in which case maxSize is capped at that value.
        minSize = (int) (((float) screenWidth) * 0.025f);
        maxSize = (int) (((float) screenWidth) * 0.13f);
        if (maxSize > DisplayUtil.dp2px(context, 40)) {
            maxSize = DisplayUtil.dp2px(context, 40);
        }
        sizeRange = maxSize - minSize;
    }

    public static int computeDefaultSize() {
        int screenWidth = DisplayUtil.getScreenWidth(CameraApp.getGlobalContext());
        // 19% of the width, so 1080 px gives 205; the 50 dp cap applies only to screens wider than
        // 720 px.
        int defaultSize = (int) (0.19f * ((float) screenWidth));
        if (screenWidth > 720) {
            int dp2px = DisplayUtil.dp2px(CameraApp.getGlobalContext(), 50);
            if (defaultSize > dp2px) {
                return dp2px;
            }
        }
        return defaultSize;
    }

    public PathStroke copy() {
        PathStroke pathStroke = new PathStroke(this.mode, this.size, this.matrix);
        // The new Path starts empty, so addPath gives it the same contours. The points list is
        // copied, but the PointF objects in it are shared.
        pathStroke.path.addPath(this.path);
        pathStroke.points.copyFrom(this.points);
        return pathStroke;
    }

    public void copyFrom(PathStroke pathStroke) {
        this.path.reset();
        this.path.addPath(pathStroke.path);
        this.mode = pathStroke.mode;
        this.size = pathStroke.size;
        this.matrix.set(pathStroke.matrix);
        this.points.copyFrom(pathStroke.points);
    }
}
