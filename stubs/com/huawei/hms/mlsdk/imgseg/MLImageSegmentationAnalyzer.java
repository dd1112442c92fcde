/*
 * Stand-in for Huawei ML Kit's image segmentation (no registry here serves the SDK). It keeps the
 * subject by a simple rule: the background colour is the mean colour of the image's border, and a
 * pixel whose colour lies farther than THRESHOLD from it (RGB distance) is subject; every other
 * pixel becomes transparent in the foreground. A frame without a bitmap fails.
 */
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;

public final class MLImageSegmentationAnalyzer {
    static final int THRESHOLD = 60;

    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
    }

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        Bitmap input = frame.readBitmap();
        if (input == null || input.isRecycled()) return Task.forFailure(new IllegalArgumentException("no bitmap"));
        int width = input.getWidth(), height = input.getHeight();
        int[] pixels = new int[width * height];
        input.getPixels(pixels, 0, width, 0, 0, width, height);
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (x != 0 && y != 0 && x != width - 1 && y != height - 1) continue;
                int c = pixels[y * width + x];
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                n++;
            }
        }
        int br = (int) (r / n), bg = (int) (g / n), bb = (int) (b / n);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int dr = Color.red(c) - br, dg = Color.green(c) - bg, db = Color.blue(c) - bb;
            if (dr * dr + dg * dg + db * db <= THRESHOLD * THRESHOLD) pixels[i] = Color.TRANSPARENT;
        }
        Bitmap foreground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        foreground.setPixels(pixels, 0, width, 0, 0, width, height);
        return Task.forResult(new MLImageSegmentation(foreground));
    }

    public void stop() throws IOException {
    }
}
