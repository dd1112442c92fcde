/*
 * Runs foreground segmentation on a bitmap with the ML Kit image segmentation analyzer and reports
 * through a three-argument callback: a success flag, a byte array that is always null here, and
 * the foreground bitmap. segment checks and copies the input on the caller's thread, then hands
 * the analysis to a background task. The outcome arrives through the task's success or failure
 * listener, each of which also stops the analyzer.
 */
package app.photo.camera.core.cutout.segment;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;

import common.foundation.app.support.analytics.EventTracker;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class CutoutSegmenter {
    public static final CutoutSegmenter instance = new CutoutSegmenter();

    public void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public void segment(Bitmap bitmap, Function3<? super Boolean, ? super byte[], ? super Bitmap, Unit> result) {
        Intrinsics.checkNotNullParameter(bitmap, "input");
        Intrinsics.checkNotNullParameter(result, "result");
        // Recycled, uncopyable or out-of-memory inputs fail at once through the callback, without
        // starting any background work.
        if (bitmap.isRecycled()) {
            result.invoke(false, null, null);
            return;
        }
        Bitmap input;
        try {
            // The ARGB_8888 copy gives the analyzer its own immutable bitmap, separate from the
            // caller's.
            input = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            if (input == null) {
                result.invoke(false, null, null);
                return;
            }
        } catch (OutOfMemoryError e) {
            result.invoke(false, null, null);
            return;
        }
        bolts.Task.callInBackground(() -> analyze(input, result));
    }

    public static final Task analyze(Bitmap input, Function3 cb) {
        // A new analyzer is created on each call and stopped by whichever listener fires.
        MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory().setAnalyzerType(0).create();
        MLImageSegmentationAnalyzer detector = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);
        MLFrame frame = new MLFrame.Creator().setBitmap(input).create();
        Task<MLImageSegmentation> task = detector.asyncAnalyseFrame(frame);
        Intrinsics.checkNotNullExpressionValue(task, "detector.asyncAnalyseFrame(frame)");
        task.addOnSuccessListener(result -> {
            // The inner value is null when the result or its foreground is missing, and true when
            // the foreground is recycled. Only FALSE, a present and live foreground, counts as
            // success; for example, a null result gives null and takes the error branch.
            if (!Boolean.FALSE.equals(result == null || result.getForeground() == null ? null : Boolean.valueOf(result.getForeground().isRecycled()))) {
                cb.invoke(false, null, null);
                EventTracker.logEvent("fun_request", "hw_mlkit", "img_error");
            } else {
                // Copies the foreground again so the callback gets its own bitmap rather than the
                // analyzer's.
                cb.invoke(true, null, result.getForeground().copy(Bitmap.Config.ARGB_8888, false));
                EventTracker.logEvent("fun_request", "hw_mlkit", "ok");
            }
            try {
                detector.stop();
            } catch (Exception e) {
                // sneakyThrow lets a checked exception from stop() leave the lambda unchanged.
                throw sneakyThrow(e);
            }
        });
        return task.addOnFailureListener(result -> {
            // Callback listener for matting failure.
            EventTracker.logEvent("fun_request", "hw_mlkit", "error");
            try {
                detector.stop();
            } catch (Exception e) {
                throw sneakyThrow(e);
            }
            // On failure the analyzer is stopped before the callback runs. On success the callback
            // runs first and stop follows.
            cb.invoke(false, null, null);
        });
    }

    public void release() {
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception is thrown as is. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
