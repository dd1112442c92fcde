/*
 * Runs a two-photo prediction flow for a view that implements BabyPredictView. Each picked photo
 * is first checked for a face on a background thread, and the result is applied on the UI thread.
 * startPrediction then runs runPrediction in the background. That step stitches the two photos
 * side by side, finds one face per half through FaceApi, requests results for that pair, and
 * downloads the result images to files. onPredictDone maps the returned code to a view call and a
 * new status. The public fields carry state between runs and between the worker and UI threads, so
 * a retry can resume from the last step that succeeded.
 */
package app.feature.play.baby.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.filter.camera.common.pref.CommonSharedPrefs;
import com.shuizhuxjandroid.cameraaccts.R;
import com.squareup.picasso.Picasso;

import app.feature.play.baby.BabyPredictView;
import app.gallery.lib.album.util.AlbumManager;
import app.common.core.util.device.DisplayHelper;
import app.photo.core.module.error.EffectException;
import common.foundation.app.support.analytics.EventTracker;
import app.photo.core.module.magic.FaceApi;
import fhs.ufisfiuf.fiis.sih.faceplay.FaceResult;
import fhs.ufisfiuf.fiis.sih.faceplay.PlayConfig;
import fhs.ufisfiuf.fiis.sih.faceplay.TricksBean;
import app.common.base.service.face.check.FaceChecker;
import fhs.ufisfiuf.fiis.sih.faceplay.PlayShareHelper;
import app.camera.base.common.config.FeatureFlags;
import com.filter.camera.base.mvp.BaseView;
import com.filter.camera.base.mvp.impl.BasePresenter;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import quasanix.ServerConfig;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class BabyPredictPresenter extends BasePresenter implements BabyPredictCallbacks {
    public String leftUrl;
    public String rightUrl;
    public String errorMessage = "";
    public Pair<FaceResult, FaceResult> facePair;
    public String cachedImagePath;
    /**
     * Progress marker read by runPrediction: 4 reuses results, 3 reuses facePair or
     * cachedImagePath, and 0, 1 and 2 all rebuild from the two photos. It is set by onPredictDone,
     * and set to 1 when a different photo is accepted.
     */
    public int status;
    /**
     * Filled by cacheResults with two entries per downloaded result, coeff text to file path and
     * file path to result id; onPredictDone then adds "tPath" and "bPath". Two results give four
     * entries before those two are added.
     */
    public final HashMap<String, String> outputs = new HashMap<>();
    /**
     * Face crop file paths under "tPath" (first face) and "bPath" (second face); entries are
     * missing when saveCropPair fails.
     */
    public HashMap<String, String> cachePaths = new HashMap<>();
    /**
     * Checksum of the first detected face, set by requestResults and handed to the view with the
     * outputs on success.
     */
    public String sessionId = "";
    public List<TricksBean> results;
    /**
     * Written by detectFacePair and requestResults on the worker thread, read by onPredictDone on
     * the UI thread; -1 marks local failures or no face found.
     */
    public int errorCode;
    /**
     * Static, so every presenter writes its bitmaps through the same helper; saveBitmap returns
     * the stored file's path.
     */
    private static final PlayShareHelper CACHE = new PlayShareHelper();

    @Override
    public void onLeftPicked(String url) {
        // Blank or null selections are ignored, and the current leftUrl is kept.
        if (url == null || StringsKt.isBlank(url)) return;
        BaseView view = getView();
        Context ctx = view != null ? view.getContext() : null;
        if (ctx == null) return;
        Context context = ctx;
        // Glide's submit().get() blocks, so the face check runs on a background thread; the
        // continuation returns to the UI thread because it touches the view.
        Task.callInBackground(() -> isLeftFaceImage(context, url)).continueWith((task) -> onLeftChecked(this, url, context, task), Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onRightPicked(String url) {
        // Same flow as onLeftPicked, for the right photo.
        if (url == null || StringsKt.isBlank(url)) return;
        BaseView view = getView();
        Context ctx = view != null ? view.getContext() : null;
        if (ctx == null) return;
        Context context = ctx;
        Task.callInBackground(() -> isRightFaceImage(context, url)).continueWith((task) -> onRightChecked(this, url, context, task), Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void startPrediction() {
        BaseView view = getView();
        Context ctx = view != null ? view.getContext() : null;
        if (ctx == null) return;
        // Both photos must have passed the face check, since only accepted URLs are stored in
        // leftUrl and rightUrl.
        if ((leftUrl == null || StringsKt.isBlank(leftUrl)) || (rightUrl == null || StringsKt.isBlank(rightUrl))) {
            BaseView v = getView();
            BabyPredictView bv = v instanceof BabyPredictView ? (BabyPredictView) v : null;
            if (bv != null) {
                String error = ctx.getString(R.string.indicate_upload_pic);
                bv.showError(error);
            }
            return;
        }
        // When consent is still required, only the dialog is shown and no prediction starts.
        if (needsPrivacyConsent(ctx)) {
            BaseView v = getView();
            BabyPredictView bv = v instanceof BabyPredictView ? (BabyPredictView) v : null;
            if (bv != null) bv.showPrivacyDialog();
            return;
        }

        BaseView v = getView();
        BabyPredictView bv = v instanceof BabyPredictView ? (BabyPredictView) v : null;
        // The loading indicator shown here is hidden in onPredictDone, which skips that step if
        // the activity is already gone.
        if (bv != null) bv.showLoading();

        Context context = ctx;
        Task.callInBackground(() -> runPrediction(BabyPredictPresenter.this, context))
                .continueWith((task) -> onPredictDone(this, context, task), Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Blocking Picasso get() downloads, so this must run off the UI thread. Returns 3 when at
     * least one image was stored and 5 when none was or any download or save threw; entries stored
     * before a failure stay in outputs.
     */
    public final int cacheResults(Context ctx, List<TricksBean> results) {
        // Clears results from any earlier run, including the "tPath" and "bPath" entries added on
        // success.
        outputs.clear();
        try {
            if (results != null) {
                for (TricksBean tricksBean : results) {
                    // Results without a URL are skipped; if every result is skipped, outputs stays
                    // empty and the code is 5.
                    if (StringsKt.isBlank(tricksBean.getUrl())) continue;
                    Bitmap bitmap = Picasso.with(ctx).load(tricksBean.getUrl()).get();
                    String path = CACHE.saveBitmap(ctx, bitmap, false);
                    // A later result with the same coeff text overwrites the earlier path entry.
                    outputs.put(String.valueOf(tricksBean.getCoeff()), path);
                    outputs.put(path, tricksBean.getResultId());
                }
            }
            return outputs.isEmpty() ? 5 : 3;
        } catch (Exception e) {
            return 5;
        }
    }

    public final boolean needsPrivacyConsent(Context ctx) {
        // The stored flag defaults to false, so with the feature flag on, consent is needed until
        // the preference is set to true.
        return FeatureFlags.isPrivacyConsentRequired() &&
                !CommonSharedPrefs.getBoolean("sp_play_game_name", ctx, "key_user_privacy", false);
    }

    /**
     * Called first by all three UI-thread continuations; a missing view or a non-Activity context
     * counts as gone, so those callbacks then do nothing.
     */
    public final boolean isActivityGone() {
        BaseView view = getView();
        Context ctx = view != null ? view.getContext() : null;
        if (ctx == null) return true;
        Activity activity = ctx instanceof Activity ? (Activity) ctx : null;
        if (activity == null) return true;
        return activity.isFinishing() || activity.isDestroyed();
    }

    public final FaceResult pickBetterFace(FaceResult a, FaceResult b) {
        int widthA = Math.abs(a.getLocation().getX2() - a.getLocation().getX1());
        int widthB = Math.abs(b.getLocation().getX2() - b.getLocation().getX1());
        // The wider bounding box wins and a tie keeps a; widths 80 and 120 return b.
        return widthA < widthB ? b : a;
    }

    public final void saveCropPair(Context context, Bitmap composite, FaceResult face1, FaceResult face2) {
        cachePaths.clear();
        try {
            int compositeWidth = composite.getWidth();
            int compositeHeight = composite.getHeight();
            // Converts face coordinates, measured on an image getImageWidth() wide, to composite
            // pixels; a 540-wide detection image and a 1080-wide composite give a scale of 2.
            float scale1 = (composite.getWidth() * 1.0f) / face1.getImageWidth();
            RectF rect1 = computeCropRect(compositeWidth, compositeHeight, scale1, face1);
            // Bitmap.createBitmap throws when the rectangle leaves the composite's bounds.
            Bitmap crop1 = Bitmap.createBitmap(composite, (int)rect1.left, (int)rect1.top, (int)rect1.width(), (int)rect1.height());
            String path1 = CACHE.saveBitmap(context, crop1, false);
            cachePaths.put("tPath", path1);

            int compositeWidth2 = composite.getWidth();
            int compositeHeight2 = composite.getHeight();
            float scale2 = (composite.getWidth() * 1.0f) / face2.getImageWidth();
            RectF rect2 = computeCropRect(compositeWidth2, compositeHeight2, scale2, face2);
            Bitmap crop2 = Bitmap.createBitmap(composite, (int)rect2.left, (int)rect2.top, (int)rect2.width(), (int)rect2.height());
            String path2 = CACHE.saveBitmap(context, crop2, false);
            cachePaths.put("bPath", path2);
        } catch (Exception e) {
        }
    }

    public final Bitmap composeSideBySide(Context context) {
        // Each photo is loaded with half the screen width as its target; on a 1080 screen the
        // right photo is drawn starting at x = 540.
        int halfWidth = (int)(DisplayHelper.getScreenWidth(context) / 2);
        try {
            Bitmap left = AlbumManager.INSTANCE.loadBitmapFromUri(context, leftUrl, halfWidth, 0);
            if (left == null) return null;
            Bitmap right = AlbumManager.INSTANCE.loadBitmapFromUri(context, rightUrl, halfWidth, 0);
            if (right == null) return null;

            // The canvas is as tall as the taller photo and as wide as the screen.
            int height = Math.max(left.getHeight(), right.getHeight());
            Bitmap composite = Bitmap.createBitmap((int)DisplayHelper.getScreenWidth(context), height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(composite);
            canvas.drawBitmap(left, 0.0f, 0.0f, null);
            canvas.drawBitmap(right, halfWidth, 0.0f, null);
            return composite;
        } catch (Exception e) {
            // A failed load or draw returns null, which runPrediction reports as code 1.
            return null;
        }
    }

    // Faces starting in the left half of the composite belong to the left photo, the others to the right one.
    public final Pair<FaceResult, FaceResult> pickFacePair(Context context, Bitmap composite, List<FaceResult> faces) {
        // Both slots start at the first face. On an image 1080 wide, x1 = 300 counts as left and
        // x1 = 700 as right.
        FaceResult left = faces.get(0);
        FaceResult right = faces.get(0);
        for (FaceResult face : faces) {
            if (face.getLocation().getX1() < face.getImageWidth() / 2) {
                // If the left slot still holds a right-half face (the first face was on the
                // right), it is replaced outright; otherwise the wider face is kept.
                left = (left.getLocation().getX1() < left.getImageWidth() / 2) ? pickBetterFace(left, face) : face;
            } else {
                // The right slot is replaced while it still equals the first face, then kept by
                // width. If all faces lie in one half, the other slot keeps the first face, so
                // both can be the same face.
                right = (Intrinsics.areEqual(right, faces.get(0))) ? face : pickBetterFace(right, face);
            }
        }
        saveCropPair(context, composite, left, right);
        return new Pair<>(left, right);
    }

    public final Pair<FaceResult, FaceResult> detectFacePair(Context context, String path, Bitmap composite) {
        try {
            FaceApi api = FaceApi.INSTANCE;
            String service = ServerConfig.INSTANCE.getServiceName("baby_prediction");
            List<FaceResult> faces = api.detectFaces(path, null, false, service).getFaces();
            // An empty face list is reported like an unexpected error, with errorCode -1 and the
            // old errorMessage unchanged.
            if (faces.isEmpty()) {
                errorCode = -1;
                return null;
            }
            return pickFacePair(context, composite, faces);
        } catch (EffectException e) {
            // Server errors carry their own code and message, and onPredictDone may show that
            // message.
            errorCode = e.getCode();
            String msg = e.getErrorMessage();
            errorMessage = msg != null ? msg : "";
            return null;
        } catch (Exception e) {
            errorCode = -1;
            return null;
        }
    }

    public final RectF computeCropRect(int width, int height, float scale, FaceResult face) {
        // Example: x from 100 to 300 and y from 200 to 360 at scale 1 give a center of (200, 280)
        // and a faceSize of 100, half the larger side. The integer halving happens before scaling.
        int faceWidth = Math.abs(face.getLocation().getX2() - face.getLocation().getX1());
        int faceHeight = Math.abs(face.getLocation().getY2() - face.getLocation().getY1());
        float centerX = (Math.min(face.getLocation().getX1(), face.getLocation().getX2()) + faceWidth / 2) * scale;
        float centerY = (Math.min(face.getLocation().getY1(), face.getLocation().getY2()) + faceHeight / 2) * scale;
        float faceSize = Math.max(faceWidth, faceHeight) / 2 * scale;
        // With width 1080 and height 800 in that example, findScale returns 1.5, so expand is 150
        // and the rectangle is left 50, top 130, right 350, bottom 430.
        float expand = faceSize * findScale(width, height, faceSize, centerX, centerY);
        RectF rect = new RectF();
        // Only left and top are clamped, to 1 rather than 0; right and bottom may pass the
        // composite edge.
        rect.left = centerX - expand < 0.0f ? 1.0f : centerX - expand;
        rect.right = centerX + expand;
        rect.top = centerY - expand < 0.0f ? 1.0f : centerY - expand;
        rect.bottom = centerY + expand;
        return rect;
    }

    // Steps the margin factor down from 1.5 until the enlarged face fits horizontally and the face fits vertically.
    public final float findScale(int width, int height, float faceSize, float centerX, float centerY) {
        float scale = 1.5f;
        while (scale > 1.0f) {
            float expand = faceSize * scale;
            // Horizontal tests use the enlarged size, while the vertical tests below use only
            // faceSize.
            boolean leftInBounds = centerX - expand > 0.0f;
            boolean rightInBounds = centerX + expand < width;
            boolean topInBounds = centerY - faceSize > 0.0f;
            boolean bottomInBounds = centerY + faceSize < height;
            if (leftInBounds && rightInBounds && topInBounds && bottomInBounds) {
                return scale;
            }
            scale -= 0.1f;
            // Values below 1.1 snap to 1.0, which ends the loop, and 1.0 is returned without any
            // bounds check.
            if (scale < 1.1f) scale = 1.0f;
        }
        return 1.0f;
    }

    public final List<TricksBean> requestResults(Pair<FaceResult, FaceResult> pair) {
        if (pair == null) return null;
        // sessionId is updated even when the request below fails.
        sessionId = pair.getFirst().getChecksum();
        try {
            JSONArray tokens = new JSONArray();
            // Order matters: the first face's location goes first, then the second face's.
            tokens.put(pair.getFirst().getLocation().toJson());
            tokens.put(pair.getSecond().getLocation().toJson());
            FaceApi api = FaceApi.INSTANCE;
            String sid = String.valueOf(PlayConfig.babyPredictAge());
            String checksum = pair.getFirst().getChecksum();
            String service = ServerConfig.INSTANCE.getServiceName("baby_prediction");
            List<TricksBean> data = api.predictBabyFaces("-1,1", sid, checksum, tokens, service).getTricks();
            // An empty result list becomes null like a failure, but errorCode and errorMessage
            // stay as they were, so onPredictDone acts on their earlier values.
            if (data == null || data.isEmpty()) return null;
            return data;
        } catch (EffectException e) {
            errorCode = e.getCode();
            String msg = e.getErrorMessage();
            errorMessage = msg != null ? msg : "";
            return null;
        } catch (Exception e) {
            errorCode = -1;
            return null;
        }
    }

    /**
     * Returns null on any failure, which runPrediction treats as code 1.
     */
    public final String saveBitmap(Context ctx, Bitmap bitmap) {
        try {
            return CACHE.saveBitmap(ctx, bitmap, false);
        } catch (Exception e) {
            return null;
        }
    }

    public final void logSuccess() {
        EventTracker.logEvent("fun_request", "remote_generate", "ok");
    }

    public final void logError() {
        // The event value is the current errorCode, so onPredictDone sets it before calling this
        // for local failures.
        EventTracker.logEvent("fun_request", "remote_generate", String.valueOf(errorCode));
    }

    /**
     * Loads the full-size bitmap and blocks; any load or check failure counts as "no face".
     */
    public static final Boolean isLeftFaceImage(Context ctx, String url) {
        try {
            RequestBuilder<Bitmap> req = Glide.with(ctx).asBitmap().load(url);
            Bitmap bitmap = req.submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            return FaceChecker.containsFace(bitmap);
        } catch (Exception e) {
            return false;
        }
    }

    public static final Unit onLeftChecked(BabyPredictPresenter presenter, String url, Context ctx, Task task) {
        // Results that arrive after the screen closes are dropped.
        if (presenter.isActivityGone()) return Unit.INSTANCE;
        boolean containsFace = (Boolean) task.getResult();
        BaseView view;
        BabyPredictView bv;
        if (containsFace) {
            // Only a different URL resets status to 1, so the next prediction rebuilds the
            // composite instead of reusing faces or results from the previous pair; a rejected
            // photo keeps the old leftUrl.
            if (!Intrinsics.areEqual(url, presenter.leftUrl)) {
                presenter.status = 1;
            }
            presenter.leftUrl = url;
            view = presenter.getView();
            bv = view instanceof BabyPredictView ? (BabyPredictView) view : null;
            if (bv != null) bv.showLeftImage(presenter.leftUrl);
        } else {
            view = presenter.getView();
            bv = view instanceof BabyPredictView ? (BabyPredictView) view : null;
            if (bv != null) {
                String err = ctx.getString(R.string.indicate_baby_select_pic);
                bv.showError(err);
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Identical to isLeftFaceImage; kept separate for the right-photo callback.
     */
    public static final Boolean isRightFaceImage(Context ctx, String url) {
        try {
            RequestBuilder<Bitmap> req = Glide.with(ctx).asBitmap().load(url);
            Bitmap bitmap = req.submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            return FaceChecker.containsFace(bitmap);
        } catch (Exception e) {
            return false;
        }
    }

    public static final Unit onRightChecked(BabyPredictPresenter presenter, String url, Context ctx, Task task) {
        if (presenter.isActivityGone()) return Unit.INSTANCE;
        boolean containsFace = (Boolean) task.getResult();
        BaseView view;
        BabyPredictView bv;
        if (containsFace) {
            // Same reset rule as onLeftChecked, applied to rightUrl.
            if (!Intrinsics.areEqual(url, presenter.rightUrl)) {
                presenter.status = 1;
            }
            presenter.rightUrl = url;
            view = presenter.getView();
            bv = view instanceof BabyPredictView ? (BabyPredictView) view : null;
            if (bv != null) bv.showRightImage(presenter.rightUrl);
        } else {
            view = presenter.getView();
            bv = view instanceof BabyPredictView ? (BabyPredictView) view : null;
            if (bv != null) {
                String err = ctx.getString(R.string.indicate_baby_select_pic);
                bv.showError(err);
            }
        }
        return Unit.INSTANCE;
    }

    // Result codes: 1 = photos could not be loaded or saved, 2 = face detection failed,
    // 3 = result images cached, 4 = prediction request failed, 5 = result images could not be cached.
    public static final Integer runPrediction(BabyPredictPresenter presenter, Context context) {
        // Status 4 means the request succeeded but caching failed, so only the download and save
        // are retried.
        if (presenter.status >= 4 && presenter.results != null && Intrinsics.areEqual(!presenter.results.isEmpty(), true)) {
            return presenter.cacheResults(context, presenter.results);
        }
        // With a stored face pair, only the request is repeated and face detection is skipped.
        if (presenter.status >= 3) {
            Pair<FaceResult, FaceResult> pair = presenter.facePair;
            if (pair != null) {
                List<TricksBean> result = presenter.requestResults(pair);
                if (result != null) {
                    presenter.results = result;
                    return presenter.cacheResults(context, result);
                }
                return 4;
            }
        }
        // Reached with status 3 or more only when facePair is null; the saved composite is
        // reloaded at screen width and detection runs again.
        if (presenter.status >= 3 && presenter.cachedImagePath != null && Intrinsics.areEqual(!StringsKt.isBlank(presenter.cachedImagePath), true)) {
            String cached = presenter.cachedImagePath;
            if (cached == null) return 1;
            Bitmap bitmap = AlbumManager.INSTANCE.loadBitmapFromUri(context, cached, (int)DisplayHelper.getScreenWidth(context), 0);
            if (bitmap == null) return 1;
            Pair<FaceResult, FaceResult> pair = presenter.detectFacePair(context, cached, bitmap);
            if (pair == null) return 2;
            presenter.facePair = pair;
            List<TricksBean> result = presenter.requestResults(pair);
            if (result != null) {
                presenter.results = result;
                return presenter.cacheResults(context, result);
            }
            return 4;
        }

        // Full path: compose, save, detect, request, cache.
        Bitmap composite = presenter.composeSideBySide(context);
        if (composite == null) return 1;
        String saved = presenter.saveBitmap(context, composite);
        // Stored before the null check, so a failed save also clears any earlier path.
        presenter.cachedImagePath = saved;
        if (saved == null) return 1;
        Pair<FaceResult, FaceResult> pair = presenter.detectFacePair(context, saved, composite);
        if (pair == null) return 2;
        presenter.facePair = pair;
        List<TricksBean> result = presenter.requestResults(pair);
        if (result != null) {
            presenter.results = result;
            return presenter.cacheResults(context, result);
        }
        return 4;
    }

    public static final Unit onPredictDone(BabyPredictPresenter presenter, Context context, Task task) {
        // When the activity is gone, hideLoading and the status update are skipped too.
        if (presenter.isActivityGone()) return Unit.INSTANCE;
        BaseView v = presenter.getView();
        BabyPredictView bv = v instanceof BabyPredictView ? (BabyPredictView) v : null;
        if (bv != null) bv.hideLoading();

        Integer result = (Integer) task.getResult();
        if (result != null && result == 1) {
            presenter.status = 1;
            // Forces errorCode to -1 so the logged event and the shown code reflect a local
            // failure rather than a stale server code.
            presenter.errorCode = -1;
            presenter.logError();
            if (bv != null) {
                String no_face = context.getString(R.string.no_face_tip);
                bv.showError(no_face);
            }
            if (bv != null) {
                bv.showErrorCode(presenter.errorCode);
                return Unit.INSTANCE;
            }
            return Unit.INSTANCE;
        } else if (result != null && result == 2) {
            // Server codes 407 and 409 set status 1, others set 2; runPrediction rebuilds from the
            // photos in both cases.
            presenter.status = (presenter.errorCode == 407 || presenter.errorCode == 409) ? 1 : 2;
            // A server message is shown when errorCode is above 1 and the message is non-empty,
            // the generic no-face text when errorCode is -1 or lower, and nothing when errorCode
            // is 0 or 1.
            if (presenter.errorCode > 1 && presenter.errorMessage.length() > 0) {
                if (bv != null) {
                    bv.showError(presenter.errorMessage);
                }
                return Unit.INSTANCE;
            } else if (presenter.errorCode <= -1) {
                if (bv != null) {
                    String no_face = context.getString(R.string.no_face_tip);
                    bv.showError(no_face);
                }
            }
            return Unit.INSTANCE;
        } else if (result != null && result == 4) {
            int errorCode = presenter.errorCode;
            int newStatus = 3;
            // These server codes force a full restart; any other code sets status 3, so a retry
            // reuses facePair and repeats only the request.
            switch (errorCode) {
                case 407:
                case 409:
                case 412:
                case 413:
                case 414:
                    newStatus = 1;
                    break;
                default:
                    newStatus = 3;
                    break;
            }
            presenter.status = newStatus;
            if (presenter.errorCode > 1 && presenter.errorMessage.length() > 0) {
                if (bv != null) {
                    bv.showError(presenter.errorMessage);
                    return Unit.INSTANCE;
                }
                return Unit.INSTANCE;
            } else if (presenter.errorCode <= -1) {
                if (bv != null) {
                    String no_face = context.getString(R.string.no_face_tip);
                    bv.showError(no_face);
                    return Unit.INSTANCE;
                }
                return Unit.INSTANCE;
            } else {
                return Unit.INSTANCE;
            }
        } else if (result != null && result == 5) {
            // Status 4 makes the next run reuse results and retry only the image downloads.
            presenter.status = 4;
            if (bv != null) {
                String failed = context.getString(R.string.indicate_predict_failed);
                bv.showError(failed);
            }
            return Unit.INSTANCE;
        } else if (result == null || result != 3) {
            presenter.status = 1;
            if (presenter.errorCode > 1 && presenter.errorMessage.length() > 0) {
                if (bv != null) {
                    bv.showError(presenter.errorMessage);
                }
            } else if (presenter.errorCode <= -1) {
                if (bv != null) {
                    String no_face = context.getString(R.string.no_face_tip);
                    bv.showError(no_face);
                }
            }
            presenter.logError();
            if (bv != null) {
                bv.showErrorCode(presenter.errorCode);
            }
            return Unit.INSTANCE;
        } else {
            presenter.status = 0;
            presenter.logSuccess();
            // Each path falls back from the face crop to the photo URL to ""; if only the second
            // crop failed, "bPath" becomes rightUrl while "tPath" keeps its crop.
            String leftPath = presenter.cachePaths.get("tPath");
            if (leftPath == null) {
                leftPath = presenter.leftUrl;
                if (leftPath == null) {
                    leftPath = "";
                }
            }
            presenter.outputs.put("tPath", leftPath);
            String rightPath = presenter.cachePaths.get("bPath");
            if (rightPath == null) {
                rightPath = presenter.rightUrl;
                if (rightPath == null) {
                    rightPath = "";
                }
            }
            presenter.outputs.put("bPath", rightPath);
            if (bv != null) {
                bv.showResult(presenter.sessionId, presenter.outputs);
                return Unit.INSTANCE;
            }
            return Unit.INSTANCE;
        }
    }
}
