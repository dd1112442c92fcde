/*
 * Turns images into saved JPEG files and hands their paths to a callback on the UI thread. The
 * async entry points are loadWatermarkedAsync, which starts from a source loaded by Glide,
 * displayBitmapOnView, which starts from a BitmapHolder, and processBitmapAsync, which starts from
 * a bitmap. Each schedules a Bolts background task that prepares an original and a second bitmap
 * and passes both to saveWatermarkedImages, and a notify helper then delivers the path list on
 * Task.UI_THREAD_EXECUTOR. A null context, source, holder, view or bitmap argument, or an
 * exception while scheduling, gives the callback an empty list instead. The remaining methods read
 * config strings, forward prompts to the EffectTypes delegate and compute a screen-based height.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import bolts.Continuation;
import bolts.Task;

import com.bumptech.glide.Glide;

import sdk.common.config.ConfigStore;

import app.photo.core.common.util.BitmapUtils;
import app.photo.core.common.util.DisplayHelper;
import com.bramerel.edit.free.CameraApp;
import com.camera.app.feature.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import quasanix.BitmapHolder;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class WatermarkUtil {
    /**
     * The single shared instance; the static task helpers call back into it for
     * saveWatermarkedImages.
     */
    public static final WatermarkUtil INSTANCE = new WatermarkUtil();

    public final String getCartoonFaceImg(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Looks the key up in the cartoon_face_img.prop config set, with "" when it is absent; the
        // next two getters do the same against their own sets.
        return ConfigStore.INSTANCE.getString("cartoon_face_img.prop", key, "");
    }

    public final String getOldToYoungImg(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return ConfigStore.INSTANCE.getString("old_to_young_img.prop", key, "");
    }

    public final String getGenderTransferImg(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return ConfigStore.INSTANCE.getString("gender_transfer.prop", key, "");
    }

    /**
     * With a null context or resId the callback gets CollectionsKt.emptyList() at once and no work starts.
     * Otherwise loading runs in the background and the callback runs on the UI thread. The catch
     * covers only scheduling; errors inside the callable stay in the task passed to notifyLoaded.
     */
    public final void loadWatermarkedAsync(final Context context, final String resId, final boolean close, final Function1<? super List<String>, Unit> callback) {
        if (context == null || resId == null) {
            if (callback != null) {
                callback.invoke(CollectionsKt.emptyList());
                return;
            }
            return;
        }
        try {
            Task.callInBackground(new Callable() {
                @Override
                public final Object call() throws Exception {
                    // Runs off the main thread because loadWatermarkedBitmaps blocks until Glide
                    // has finished loading.
                    return loadWatermarkedBitmaps(context, resId, close);
                }
            }).continueWith(new Continuation() {
                @Override
                public final Object then(Task task) {
                    return notifyLoaded(callback, task);
                }
            }, Task.UI_THREAD_EXECUTOR);
        } catch (Exception e) {
            if (callback != null) {
                callback.invoke(CollectionsKt.emptyList());
            }
        }
    }

    /**
     * Loads source through Glide and blocks on get(); passing Integer.MIN_VALUE for both sizes is
     * Glide's request for the original size. It returns the saveWatermarkedImages list for the
     * loaded bitmap and its copy.
     */
    public static final List loadWatermarkedBitmaps(final Context context, final String source, final boolean addWatermark) throws InterruptedException, ExecutionException {
        Bitmap bitmap = (Bitmap) Glide.with(context).asBitmap().load(source).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        // A mutable ARGB_8888 copy lets drawWatermark paint on it while the loaded bitmap stays
        // untouched; when addWatermark is false, both saved images have the same pixels.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (addWatermark) {
            BitmapUtils.drawWatermark(copy, copy.getWidth(), copy.getHeight(), 0, CameraApp.getGlobalContext());
        }
        WatermarkUtil watermarkUtil = INSTANCE;
        Context globalContext = CameraApp.getGlobalContext();
        Intrinsics.checkNotNullExpressionValue(globalContext, "getGlobalContext()");
        Intrinsics.checkNotNullExpressionValue(bitmap, "bmp");
        Intrinsics.checkNotNullExpressionValue(copy, "bmpWaterMark");
        return watermarkUtil.saveWatermarkedImages(globalContext, bitmap, copy);
    }

    /**
     * A null task result is replaced with an empty list, so the callback always gets a list. With
     * no callback, nothing runs and null is returned.
     */
    public static final Unit notifyLoaded(Function1 action, Task it) {
        if (action == null) {
            return null;
        } else {
            Object result = it.getResult();
            if (result == null) {
                result = CollectionsKt.emptyList();
            }
            Intrinsics.checkNotNullExpressionValue(result, "task.result");
            action.invoke(result);
        }
        return Unit.INSTANCE;
    }

    // Applies the default arguments selected by the bit mask.
    public static void loadWatermarkedAsync$default(final WatermarkUtil watermarkUtil, final Context context, final String resId, boolean close, Function1 callback, final int mask, final Object marker) {
        if ((mask & 4) != 0) {
            close = true;
        }
        if ((mask & 8) != 0) {
            callback = null;
        }
        watermarkUtil.loadWatermarkedAsync(context, resId, close, callback);
    }

    public final void displayBitmapOnView(final BitmapHolder drawee, final View view, final boolean showView, final Function1<? super List<String>, Unit> callback) {
        if (drawee == null || view == null) {
            if (callback != null) {
                callback.invoke(CollectionsKt.emptyList());
                return;
            }
            return;
        }
        try {
            // A holder with no bitmap ends the call here, and the callback is not invoked.
            Bitmap bitmap = drawee.getBitmap();
            if (bitmap == null) {
                return;
            }
            if (showView) {
                view.setVisibility(View.VISIBLE);
            }
            // Posting defers the save until the view's message queue runs, which comes after the
            // visibility change above.
            view.post(new Runnable() {
                @Override
                public final void run() {
                    applyWatermarkAsync(drawee, bitmap, callback);
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.invoke(CollectionsKt.emptyList());
            }
        }
    }

    public static final void applyWatermarkAsync(final BitmapHolder drawee, final Bitmap bmp, final Function1 callback) {
        Intrinsics.checkNotNullParameter(bmp, "$bmp");
        // The holder is read a second time, after the post, and this bitmap becomes the second
        // saved image; a null here stops the call without a callback.
        Bitmap roundedBitmap = drawee.getBitmap();
        if (roundedBitmap == null) {
            return;
        }
        Task.callInBackground(new Callable() {
            @Override
            public final Object call() {
                return buildWatermarkList(bmp, roundedBitmap);
            }
        }).continueWith(new Continuation() {
            @Override
            public final Object then(Task task) {
                return notifyWatermarked(callback, task);
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Draws nothing itself: bmp is saved as the original and bmpWaterMark through
     * saveBitmapToFile.
     */
    public static final List buildWatermarkList(final Bitmap bmp, final Bitmap bmpWaterMark) {
        Intrinsics.checkNotNullParameter(bmp, "$bmp");
        Intrinsics.checkNotNullParameter(bmpWaterMark, "$bmpWaterMark");
        WatermarkUtil watermarkUtil = INSTANCE;
        Context globalContext = CameraApp.getGlobalContext();
        Intrinsics.checkNotNullExpressionValue(globalContext, "getGlobalContext()");
        return watermarkUtil.saveWatermarkedImages(globalContext, bmp, bmpWaterMark);
    }

    /**
     * Unlike notifyLoaded, the task result is passed on with no substitution for null.
     */
    public static final Unit notifyWatermarked(Function1 callback, final Task it) {
        if (callback == null) {
            return null;
        } else {
            Object result = it.getResult();
            Intrinsics.checkNotNullExpressionValue(result, "task.result");
            callback.invoke(result);
        }
        return Unit.INSTANCE;
    }

    /**
     * A null bitmap reports CollectionsKt.emptyList() right away; otherwise the result arrives on the UI thread.
     */
    public final void processBitmapAsync(final Bitmap bitmap, final boolean addWatermark, final Function1<? super List<String>, Unit> callback) {
        if (bitmap == null) {
            if (callback != null) {
                callback.invoke(CollectionsKt.emptyList());
                return;
            }
            return;
        }
        try {
            Task.callInBackground(new Callable() {
                @Override
                public final Object call() {
                    return buildWatermarkListFromBitmap(bitmap, addWatermark);
                }
            }).continueWith(new Continuation() {
                @Override
                public final Object then(Task task) {
                    return notifyProcessed(callback, task);
                }
            }, Task.UI_THREAD_EXECUTOR);
        } catch (Exception e) {
            if (callback != null) {
                callback.invoke(CollectionsKt.emptyList());
            }
        }
    }

    /**
     * Same steps as loadWatermarkedBitmaps but starting from an in-memory bitmap, so no Glide load
     * or blocking wait.
     */
    public static final List buildWatermarkListFromBitmap(final Bitmap bitmap, final boolean addWatermark) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (addWatermark) {
            BitmapUtils.drawWatermark(copy, copy.getWidth(), copy.getHeight(), 0, CameraApp.getGlobalContext());
        }
        WatermarkUtil watermarkUtil = INSTANCE;
        Context globalContext = CameraApp.getGlobalContext();
        Intrinsics.checkNotNullExpressionValue(globalContext, "getGlobalContext()");
        Intrinsics.checkNotNullExpressionValue(copy, "bmpWaterMark");
        return watermarkUtil.saveWatermarkedImages(globalContext, bitmap, copy);
    }

    public static final Unit notifyProcessed(Function1 callback, final Task it) {
        if (callback == null) {
            return null;
        } else {
            Object result = it.getResult();
            Intrinsics.checkNotNullExpressionValue(result, "task.result");
            callback.invoke(result);
        }
        return Unit.INSTANCE;
    }

    /**
     * Returns true only when the activity is neither finishing nor destroyed, a delegate exists,
     * and the delegate's showPrompt returns true; a missing delegate yields null, which areEqual
     * treats as false.
     */
    public final boolean showPrompt(final Activity activity, final FragmentManager manager, final boolean cancelable, final boolean outsideCancelable, final Runnable runnable, final View.OnClickListener onClickListener) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        if (activity != null && !activity.isFinishing()) {
            if (!activity.isDestroyed()) {
                FaceplayDelegate delegate = EffectTypes.INSTANCE.getDelegate();
                Boolean valueOf = delegate == null ? null : Boolean.valueOf(delegate.showPrompt(activity, manager, cancelable, outsideCancelable, runnable, onClickListener));
                return Intrinsics.areEqual(valueOf, Boolean.TRUE);
            }
        }
        return false;
    }

    /**
     * Writes bmp as a .jpg file and returns its path. A null bitmap, or an empty or null path from
     * createImageFileWithSuffix, returns "" without writing anything.
     */
    public final String saveBitmapToFile(final Context ctx, final Bitmap bmp) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        if (bmp == null) {
            return "";
        }
        String createImageFileWithSuffix = FileUtils.createImageFileWithSuffix(ctx, ".jpg");
        if (createImageFileWithSuffix != null && createImageFileWithSuffix.length() != 0) {
            BitmapUtils.saveBitmap(ctx, bmp, createImageFileWithSuffix, 100);
            File file = new File(createImageFileWithSuffix);
            FaceplayDelegate delegate = EffectTypes.INSTANCE.getDelegate();
            if (delegate != null) {
                // The delegate learns of the saved file and its width and height before the media
                // scan is requested.
                delegate.onImageSaved(ctx, file, bmp.getWidth(), bmp.getHeight(), 0);
            }
            // Let the media scanner index the saved image.
            ctx.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
            return createImageFileWithSuffix;
        }
        return "";
    }

    /**
     * Builds a list of one or two paths. Element 0 is always the cache file holding origin, and
     * element 1 is the saveBitmapToFile path for waterMark, present only when that path is
     * non-empty.
     */
    public final List<String> saveWatermarkedImages(final Context ctx, final Bitmap origin, final Bitmap waterMark) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(origin, "origin");
        Intrinsics.checkNotNullParameter(waterMark, "waterMark");
        ArrayList arrayList = new ArrayList();
        // The original goes to a cache file that is never broadcast, while the second image goes
        // through saveBitmapToFile and the media scanner.
        String outputImageFilePath = FileUtils.createCacheImageFile(CameraApp.getGlobalContext(), ".jpg");
        BitmapUtils.saveBitmap(CameraApp.getGlobalContext(), origin, outputImageFilePath, 100);
        Intrinsics.checkNotNullExpressionValue(outputImageFilePath, "outputImageFilePath");
        arrayList.add(outputImageFilePath);
        String outputWaterMarkFilePath = saveBitmapToFile(ctx, waterMark);
        if (outputWaterMarkFilePath.length() > 0) {
            arrayList.add(outputWaterMarkFilePath);
        }
        return arrayList;
    }

    /**
     * Returns the screen height left after subtracting width*349/672 and 60dp, capped at
     * width*4/3; hdMode always gives width*4/3. For example, with width 1080, height 2340 and 60dp
     * equal to 180px, the remainder is 2340-(560.9+180)=1599.1, which exceeds 1440, so the result
     * is 1440. With height 1920 the remainder is 1179.1, so the result is 1179 unless hdMode is
     * set.
     */
    public final int computeWatermarkOffset(final Context context, final boolean hdMode) {
        Intrinsics.checkNotNullParameter(context, "context");
        float statusBarHeight = (DisplayHelper.getScreenWidth(context) * 349.0f) / 672.0f;
        float margin = DisplayHelper.dpToPx(context, 60.0f);
        float screenHeight = DisplayHelper.getScreenHeight(context) - (statusBarHeight + margin);
        float screenWidth = (DisplayHelper.getScreenWidth(context) * 4.0f) / 3.0f;
        return (screenHeight > screenWidth || hdMode) ? (int) ((DisplayHelper.getScreenWidth(context) * 4.0f) / 3.0f) : (int) screenHeight;
    }
}
