package app.common.base.service.face.check;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds faces on the device, before anything is uploaded: a face is a connected patch of
 * skin-coloured pixels on a sampling grid that covers at least 1% of the samples.
 */
public final class FaceChecker {
    private FaceChecker() {
    }

    /** Whether the photo shows exactly one face. */
    public static Boolean containsFace(Bitmap bitmap) {
        return bitmap != null && findFaces(bitmap).size() == 1;
    }

    /** The boxes of the faces, left to right as found row by row. */
    public static List<Rect> findFaces(Bitmap bitmap) {
        int step = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 160);
        int cols = (bitmap.getWidth() + step - 1) / step, rows = (bitmap.getHeight() + step - 1) / step;
        boolean[] skin = new boolean[cols * rows];
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                skin[y * cols + x] = isSkin(bitmap.getPixel(x * step, y * step));
            }
        }
        List<Rect> faces = new ArrayList<>();
        int[] queue = new int[skin.length];
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start]) {
                continue;
            }
            // Flood fill of one patch; each cell is cleared as it is taken.
            int head = 0, tail = 0, left = cols, top = rows, right = -1, bottom = -1;
            queue[tail++] = start;
            skin[start] = false;
            while (head < tail) {
                int cell = queue[head++], x = cell % cols, y = cell / cols;
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
                int[] next = {x > 0 ? cell - 1 : -1, x < cols - 1 ? cell + 1 : -1, y > 0 ? cell - cols : -1,
                        y < rows - 1 ? cell + cols : -1};
                for (int n : next) {
                    if (n >= 0 && skin[n]) {
                        skin[n] = false;
                        queue[tail++] = n;
                    }
                }
            }
            if (tail * 100 >= skin.length) {
                faces.add(new Rect(left * step, top * step, Math.min(bitmap.getWidth(), (right + 1) * step),
                        Math.min(bitmap.getHeight(), (bottom + 1) * step)));
            }
        }
        return faces;
    }

    private static boolean isSkin(int c) {
        int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15;
    }
}
