/*
 * Scores a photo's face instead of sending it through processFace. start checks the request, then
 * detectFace runs in the background. It loads the image with Glide, saves it through the share
 * helper, checks that the image is valid and that the network is up, detects faces, and crops the
 * first face into resultBitmap. On the UI thread, showFaceValue fills an offscreen layout and
 * takes snapshots of it, and createShareImages saves them in the background before
 * proceedWithFaces receives the list. Failures along the way record an error code and end in
 * fallbackToOriginal.
 */
package app.face.core.play.faceplay.page.effect.feature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.bramerel.edit.free.CameraApp;
import sdk.util.network.NetworkUtils;

import app.photo.core.module.error.EffectException;
import fhs.ufisfiuf.fiis.sih.faceplay.EffectTypes;
import app.photo.core.module.magic.FaceApi;
import app.face.core.play.faceplay.FaceCropper;
import fhs.ufisfiuf.fiis.sih.faceplay.FaceResult;
import fhs.ufisfiuf.fiis.sih.faceplay.PlayManager;
import app.face.core.play.faceplay.R;
import fhs.ufisfiuf.fiis.sih.faceplay.ShareHelper;
import fhs.ufisfiuf.fiis.sih.faceplay.WatermarkUtil;

import java.util.Collection;
import java.util.List;

import kotlin.Unit;

import quasanix.SnapshotLayout;

import kotlin.collections.CollectionsKt;

public final class PhotoAgeFeature extends AbstractEffectPage {
    /**
     * Holds the loaded image, replaced by the cropped face when cropping succeeds; showFaceValue
     * displays it and release recycles it.
     */
    public Bitmap resultBitmap;

    @Override
    public int getDelaySeconds() {
        return 0;
    }

    @Override
    public int getSearchType() {
        return EffectTypes.INSTANCE.getTypeId("photo_age");
    }

    /**
     * Runs off the UI thread and returns the first detected face, or null on failure, with the
     * reason left in the error code. The steps run in the order load, save, validity check,
     * network check, detection, so the first step that fails decides the code.
     */
    public static final FaceResult detectFace(Context context, PhotoAgeFeature photoAgeFeature) {
        try {
            Bitmap bitmap;
            try {
                RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
                FeatureConfig request = photoAgeFeature.getRequest();
                // Integer.MIN_VALUE for both sizes is Glide's SIZE_ORIGINAL, so the image loads at
                // full size; get() blocks until loading is done.
                bitmap = builder.load(request == null ? null : request.getImageUrl()).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            } catch (Exception e) {
                // Load failures are caught here so that the broader catch below does not overwrite
                // this code with the generic one.
                photoAgeFeature.setErrorCode(-1004);
                bitmap = null;
            }
            if (bitmap == null) {
                return null;
            }
            photoAgeFeature.resultBitmap = bitmap;
            ShareHelper shareHelper = PlayManager.INSTANCE.getShareHelper();
            String path;
            // A missing share helper and a null save result both give an empty path, which the
            // length check then treats as a failed save.
            if (shareHelper == null || (path = shareHelper.saveBitmap(context, bitmap, false)) == null) {
                path = "";
            }
            photoAgeFeature.setResultPath(path);
            if (photoAgeFeature.getResultPath().length() == 0) {
                photoAgeFeature.setErrorCode(-1005);
                return null;
            }
            shareHelper = PlayManager.INSTANCE.getShareHelper();
            if (shareHelper == null || !shareHelper.isValidBitmap(bitmap)) {
                photoAgeFeature.setErrorCode(-1002);
                return null;
            }
            if (!NetworkUtils.isNetworkAvailable(CameraApp.getGlobalContext())) {
                photoAgeFeature.setErrorCode(-1001);
                return null;
            }
            // Detection reads the saved file rather than the bitmap, so the save step has to come
            // first.
            List faceInfo = FaceApi.detectFaces$default(FaceApi.INSTANCE, photoAgeFeature.getResultPath(), null, true, photoAgeFeature.getSearchType(), 2, null).getFaces();
            if (faceInfo.isEmpty()) {
                photoAgeFeature.setErrorCode(-1006);
                return null;
            }
            // Cropping to the first face is best effort: if the crop is null, resultBitmap keeps
            // the full image.
            Bitmap originBitmap = FaceCropper.crop(photoAgeFeature.resultBitmap, (FaceResult) CollectionsKt.getOrNull(faceInfo, 0));
            if (originBitmap != null) {
                photoAgeFeature.resultBitmap = originBitmap;
            }
            return (FaceResult) CollectionsKt.getOrNull(faceInfo, 0);
        } catch (EffectException e) {
            photoAgeFeature.setErrorCode(e.getCode());
            String message = e.getErrorMessage();
            photoAgeFeature.setErrorMessage(message != null ? message : "");
            return null;
        } catch (Exception e) {
            photoAgeFeature.setErrorCode(-1000);
            return null;
        }
    }

    /**
     * Background step run after showFaceValue. bitmap is the snapshot without the watermark and
     * bitmapWaterMark is the one with it. A null snapshot or a save error yields an empty list,
     * which makes the UI-thread handler fall back.
     */
    public static final List createShareImages(Bitmap bitmap, PhotoAgeFeature photoAgeFeature, Context context, Bitmap bitmapWaterMark) {
        if (bitmap == null) {
            photoAgeFeature.setErrorCode(-1007);
            return CollectionsKt.emptyList();
        }
        try {
            WatermarkUtil watermarkUtil = WatermarkUtil.INSTANCE;
            return watermarkUtil.saveWatermarkedImages(context, bitmap, bitmapWaterMark);
        } catch (Exception e) {
            photoAgeFeature.setErrorCode(-1000);
            return CollectionsKt.emptyList();
        }
    }

    /**
     * Runs on the UI thread with the detected face, and returns silently if the page has finished
     * or has no context.
     */
    @SuppressLint("InflateParams")
    public final void showFaceValue(FaceResult faceResult) {
        if (!isFinished()) {
            Context context = getContext();
            if (context != null) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.layout_face_value, null, false);
                SnapshotLayout container = (SnapshotLayout) inflate.findViewById(R.id.cl_result_container);
                ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_face_value_src);
                TextView ageText = (TextView) inflate.findViewById(R.id.tv_face_value);
                TextView descText = (TextView) inflate.findViewById(R.id.tv_face_value_desc);
                TextView rateText = (TextView) inflate.findViewById(R.id.tv_face_value_result_rate);
                TextView scoreText = (TextView) inflate.findViewById(R.id.tv_face_value_result_score);
                TextView waterMark = (TextView) inflate.findViewById(R.id.iv_water_mark);
                Bitmap source = resultBitmap;
                if (!(source == null || imageView == null)) {
                    imageView.setImageBitmap(source);
                }
                if (ageText != null) {
                    ageText.setText(String.valueOf(faceResult.getAge()));
                }
                if (descText != null) {
                    ShareHelper shareHelper = PlayManager.INSTANCE.getShareHelper();
                    String title = shareHelper != null ? shareHelper.getTitle(faceResult.isMale()) : null;
                    if (title == null) {
                        title = "";
                    }
                    descText.setText(title);
                }
                if (rateText != null) {
                    rateText.setText(faceResult.getRate());
                }
                // The score line reuses the age followed by the localized points suffix; for
                // example, age 27 shows as 27 plus that suffix.
                String points = context.getString(R.string.points);
                if (scoreText != null) {
                    scoreText.setText(faceResult.getAge() + points);
                }
                // Mode 0 is MeasureSpec.UNSPECIFIED, so the detached view takes its natural size
                // and is placed at the origin. The snapshots below need a view that has been
                // measured and laid out.
                inflate.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                inflate.layout(0, 0, inflate.getMeasuredWidth(), inflate.getMeasuredHeight());
                // snapshot once with the watermark, then again with it hidden
                Bitmap withWatermark = container.getBitmap();
                // The watermark keeps its space, so both snapshots have the same dimensions.
                waterMark.setVisibility(View.INVISIBLE);
                Bitmap withoutWatermark = container.getBitmap();
                if (!isFinished()) {
                    // The list comes back on the UI thread through UI_THREAD_EXECUTOR, where
                    // onFaceListResult$lambda_1 handles it.
                    Task.callInBackground(() -> createShareImages(withoutWatermark, this, context, withWatermark)).continueWith(task -> onFaceListResult$lambda_1(this, task), Task.UI_THREAD_EXECUTOR);
                    return;
                }
                return;
            }
            return;
        }
    }

    @Override
    public void start() {
        Context context = getContext();
        if (context != null) {
            // The error code is cleared first so that a code left from an earlier run does not
            // linger.
            setErrorCode(0);
            FeatureConfig request = getRequest();
            CharSequence imageUrl = request == null ? null : request.getImageUrl();
            // Loading starts only if both the image URL and the photo path are non-empty; if
            // either is missing, the page goes straight to the fallback below.
            if (imageUrl != null && imageUrl.length() != 0) {
                request = getRequest();
                CharSequence photoPath = request == null ? null : request.getPhotoPath();
                if (photoPath != null && photoPath.length() != 0) {
                    ResultCallback callback = getCallback();
                    if (callback != null) {
                        callback.onLoading();
                    }
                    // Detection runs on a background thread, and onFaceResult$lambda_3 handles its
                    // result on the UI thread.
                    Task.callInBackground(() -> detectFace(context, this)).continueWith(task -> onFaceResult$lambda_3(this, task), Task.UI_THREAD_EXECUTOR);
                    return;
                }
            }
            setErrorCode(-1003);
            fallbackToOriginal();
        }
    }

    @Override
    public String processFace(FaceResult faceResult) {
        // start drives detection and display itself, so this override just returns an empty
        // string.
        return "";
    }

    @Override
    public void release() {
        super.release();
        // The bitmap is recycled and the field cleared so that a later release does not recycle it
        // a second time.
        Bitmap bitmap = resultBitmap;
        if (bitmap != null) {
            bitmap.recycle();
        }
        resultBitmap = null;
    }

    /**
     * A finished page ignores the list; a null or empty list falls back, and any other list goes
     * to proceedWithFaces.
     */
    public static final Unit onFaceListResult$lambda_1(PhotoAgeFeature photoAgeFeature, Task task) {
        if (photoAgeFeature.isFinished()) {
            return Unit.INSTANCE;
        }
        Collection collection = (Collection) task.getResult();
        if (collection == null || collection.isEmpty()) {
            photoAgeFeature.fallbackToOriginal();
        } else {
            photoAgeFeature.proceedWithFaces((List) task.getResult());
        }
        return Unit.INSTANCE;
    }

    /**
     * A finished page ignores the result. A null face, which detectFace returns on any failure,
     * leads to the fallback, and a face goes on to showFaceValue.
     */
    public static final Unit onFaceResult$lambda_3(PhotoAgeFeature photoAgeFeature, Task task) {
        if (photoAgeFeature.isFinished()) {
            return Unit.INSTANCE;
        }
        FaceResult faceResult = (FaceResult) task.getResult();
        if (faceResult != null) {
            photoAgeFeature.showFaceValue(faceResult);
        } else {
            photoAgeFeature.fallbackToOriginal();
        }
        return Unit.INSTANCE;
    }
}
