/*
 * Builds an edge mask from a bitmap's alpha channel. load copies each pixel's alpha (0–255) into
 * alphaData, so it must run before toBitmap. toBitmap scores every interior pixel with a 2x2
 * diagonal difference and scales the scores so the largest maps to 255. Pixels whose scaled score
 * is at or above threshold get one colour and the rest get transparent. cancel makes toBitmap
 * return null at its checkpoints, and release drops alphaData.
 */
package fhs.ufisfiuf.fiis.sih.editor;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.lang.reflect.Array;

public class EdgeMap {

    public int[] alphaData;
    public int size;
    public int width;
    public int height;
    public boolean cancelled = false;

    public int threshold = -1;

    public EdgeMap(int threshold) {
        this.threshold = threshold;
    }

    public int alphaAt(int x, int y) {
        return this.alphaData[this.width * y + x];
    }

    public final int edgeAt(int x, int y) {
        // Computes a(x,y) − a(x+1,y+1) + a(x+1,y) − a(x,y+1); for example 255 at (x,y) with 0
        // elsewhere gives 255, while a left-to-right step (255,0 over 255,0) gives 0.
        return ((alphaAt(x, y) - alphaAt(x + 1, y + 1)) + alphaAt(x + 1, y)) - alphaAt(x, y + 1);
    }

    public float[] computeEdges() {
        float[] edges = new float[size];
        // The loops skip the outer rows and columns because edgeAt reads x+1 and y+1; border
        // entries stay 0.
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                edges[(y * width) + x] = (float) Math.abs(edgeAt(x, y));
            }
        }
        return edges;
    }

    public void load(Bitmap bitmap) {
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.size = this.width * this.height;
        int[] pixels = new int[(this.width * this.height)];
        int index = 0;
        for (int y = 0; y < this.height; y++) {
            int x = 0;
            while (x < this.width) {
                pixels[index] = bitmap.getPixel(x, y);
                x++;
                index++;
            }
        }
        this.alphaData = new int[(this.width * this.height)];
        for (int i = 0; i < this.size; i++) {
            // alpha channel as 0..255
            this.alphaData[i] = (pixels[i] & -16777216) >>> 24;
        }
    }

    public Bitmap toBitmap() {
        if (cancelled) {
            return null;
        }
        int[] pixels = new int[(this.width * this.height)];
        float[] edges = computeEdges();
        float max = edges[0];
        for (int i = 1; i < edges.length; i++) {
            if (edges[i] > max) {
                max = edges[i];
            }
        }
        // For example a maximum of 510 gives a scale of 0.5, so a score of 300 rounds to 150
        // before it is compared with threshold.
        float scale = 255.0f / max;
        // The grid is indexed [x][y]; with a negative threshold nothing is written, so every pixel
        // stays 0.
        int[][] grid = (int[][]) Array.newInstance(int.class, new int[]{this.width, this.height});
        if (this.threshold >= 0) {
            for (int y = 1; y < this.height - 1; y++) {
                for (int x = 1; x < this.width - 1; x++) {
                    if (Math.round(edges[(this.width * y) + x] * scale) >= this.threshold) {
                        grid[x][y] = Color.parseColor("#FF2D67");
                    } else {
                        grid[x][y] = Color.parseColor("#00000000");//遮罩色板
                    }
                }
            }
        }
        int index = 0;
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                pixels[index] = grid[x][y];
                index++;
            }
        }
        if (cancelled) {
            return null;
        }
        // ALPHA_8 keeps only each pixel's alpha, so the mask holds just the alpha of the chosen
        // colours.
        Bitmap createBitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ALPHA_8);
        if (cancelled) {
            return null;
        }
        return createBitmap;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public void release() {
        this.alphaData = null;
    }
}
