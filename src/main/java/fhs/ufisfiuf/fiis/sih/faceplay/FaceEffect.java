/*
 * Contract for loading a face bitmap from a path and blurring a bitmap by a radius; loading may
 * block and can fail with an interruption or an execution error.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.concurrent.ExecutionException;

public interface FaceEffect {

    Bitmap loadFaceBitmap(Context act, String path) throws InterruptedException,
        ExecutionException;

    Bitmap blurBitmap(Context act, Bitmap input, int radius);
}
