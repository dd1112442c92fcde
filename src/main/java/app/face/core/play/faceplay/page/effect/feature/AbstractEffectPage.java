/*
 * Runs one face effect as a pipeline. start validates the request and then either reuses a cached
 * image key or starts background work on a Bolts task. That work loads the image with Glide, saves
 * it, checks the network, searches for faces, picks the widest face and lets the subclass's
 * processFace produce a key. Back on the UI thread, the key is dispatched after the subclass
 * delay, exchanged remotely for a result URL, loaded with a watermark and handed to runEffect,
 * which passes it to the share helper. A failure at any step records an errorCode and goes to
 * fallbackToOriginal, which reports onError and shows the original image. The finished flag, set
 * by release and by the back reports, makes every later continuation stop.
 */
package app.face.core.play.faceplay.page.effect.feature;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import bolts.Task;

import com.bumptech.glide.Glide;

import com.bramerel.edit.free.CameraApp;
import sdk.util.network.NetworkUtils;

import app.common.main.ui.page.PageInfo;
import app.photo.core.resource.text.StringResolver;
import app.photo.core.module.error.EffectException;
import common.foundation.app.support.analytics.EventTracker;
import fhs.ufisfiuf.fiis.sih.faceplay.FaceResult;
import app.photo.core.module.magic.FaceApi;
import fhs.ufisfiuf.fiis.sih.faceplay.ShareHelper;
import fhs.ufisfiuf.fiis.sih.faceplay.StringRes2;
import fhs.ufisfiuf.fiis.sih.faceplay.EffectTypes;
import fhs.ufisfiuf.fiis.sih.faceplay.PlayManager;
import fhs.ufisfiuf.fiis.sih.faceplay.TricksBean;
import fhs.ufisfiuf.fiis.sih.faceplay.WatermarkUtil;
import app.photo.core.module.magic.function.result.ResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Subclasses supply processFace, getDelaySeconds and getSearchType. Callers set context, request
 * and callback before calling start.
 */
public abstract class AbstractEffectPage {
    public FeatureConfig request;
    public ResultCallback callback;
    public Context context;
    /**
     * start resets this to zero. The failed steps below set negative values locally, and other
     * values come from EffectException codes.
     */
    public int errorCode;
    public String errorMessage = "";
    public String resultPath = "";
    /**
     * Once this is true, dispatchResult, proceedWithFaces, fallbackToOriginal and both
     * continuations return without doing anything. Nothing in this class sets it back to false.
     */
    public boolean finished;
    /**
     * Bound to the main looper so that delayed dispatches run on the UI thread and release can
     * cancel them all at once.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps the gender-plus-face-name key to the image key from processFace, so a second start with
     * the same request skips the background processing.
     */
    public HashMap<String, String> keyCache = new HashMap<>();
    /**
     * Maps the same key to result URLs. A non-empty entry lets dispatchResult skip the remote
     * query.
     */
    public HashMap<String, List<String>> resultIds = new HashMap<>();

    public final void setContext(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    public final void setRequest(FeatureConfig request) {
        this.request = request;
    }

    public final FeatureConfig getRequest() {
        return request;
    }

    public final void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public final ResultCallback getCallback() {
        return callback;
    }

    public final HashMap<String, String> getKeyCache() {
        return keyCache;
    }

    public final Handler getMainHandler() {
        return mainHandler;
    }

    public final void setResultPath(String resultPath) {
        this.resultPath = resultPath;
    }

    public final String getResultPath() {
        return resultPath;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Called on the background thread to turn the chosen face into an image key. An empty return
     * is recorded as -1007, and a thrown EffectException supplies the code and message.
     */
    public abstract String processFace(FaceResult face) throws EffectException;

    /**
     * Builds the page info and passes the list's second entry before its first to the share
     * helper. For ["a","b"] it sends "b" and then "a"; a shorter or null list gives null for the
     * missing entries. Nothing happens without a context or a share helper.
     */
    public void runEffect(List<String> list) {
        Context ctx = this.context;
        if (ctx != null) {
            String key = "";
            String key2 = this.request == null ? null : this.request.getGender();
            // stringPlus concatenates, so gender "female" with face name "a" gives "femalea", and
            // a null face name is appended as the text "null". The key stays empty when gender is
            // null.
            key = key2 != null ? Intrinsics.stringPlus(key2, this.request == null ? null : this.request.getFaceName()) : key;
            PageInfo pageInfo = new PageInfo();
            EffectTypes effectTypes = EffectTypes.INSTANCE;
            FeatureConfig request2 = getRequest();
            pageInfo.category =
                    effectTypes.getTypeName(request2 == null ? null : request2.getPhotoPath());
            FeatureConfig request3 = getRequest();
            // Yields the photo path plus "_fun", e.g. "age" gives "age_fun".
            pageInfo.pageId = Intrinsics.stringPlus(request3 == null ? null : Intrinsics.stringPlus(request3.getPhotoPath(), "_"), "fun");
            pageInfo.savedPath = getKeyCache().get(key);
            pageInfo.isCustom = false;
            FeatureConfig request4 = getRequest();
            pageInfo.photoPath = request4 == null ? null : request4.getPhotoPath();
            pageInfo.count = 1;
            ShareHelper shareHelper = PlayManager.INSTANCE.getShareHelper();
            if (shareHelper != null) {
                FeatureConfig request5 = this.request;
                shareHelper.shareResult(ctx, list == null ? null : (String) CollectionsKt.getOrNull(list, 1),
                        list == null ? null : (String) CollectionsKt.getOrNull(list, 0),
                        pageInfo, request5 == null ? null : request5.getPhotoPath());
            }
        }
    }

    /**
     * Marks the page finished before tracking, so results that arrive after the user leaves are
     * dropped. reportBackClick does the same, while the home and use reports leave the page
     * running.
     */
    public void reportPhotoBack() {
        this.finished = true;
        FeatureConfig request = this.request;
        String key = request == null ? null : request.getGender();
        EventTracker.trackEvent("fun_result_page",
                null, "photo_back", null, null, null,
                null, null, key, null,
                EffectTypes.INSTANCE.getTypeName(this.request == null ? null : this.request.getPhotoPath()),
                null, null, null, null, null, null, 129786, null);
    }

    public void reportBackClick() {
        this.finished = true;
        FeatureConfig request = this.request;
        String key = request == null ? null : request.getGender();
        EventTracker.trackEvent("fun_result_page",
                null, "back", null, null, null,
                null, null, key, null,
                EffectTypes.INSTANCE.getTypeName(this.request == null ? null : this.request.getPhotoPath()),
                null, null, null, null, null, null, 129786, null);
    }

    public void reportHomeClick() {
        FeatureConfig request = this.request;
        String key = request == null ? null : request.getGender();
        EventTracker.trackEvent("fun_result_page",
                null, "home", null, null, null,
                null, null, key, null,
                EffectTypes.INSTANCE.getTypeName(this.request == null ? null : this.request.getPhotoPath()),
                null, null, null, null, null, null, 129786, null);
    }

    public void reportUseClick() {
        FeatureConfig request = this.request;
        String key = request == null ? null : request.getGender();
        EventTracker.trackEvent("fun_result_page",
                null, "use", null, null, null,
                null, null, key, null,
                EffectTypes.INSTANCE.getTypeName(this.request == null ? null : this.request.getPhotoPath()),
                null, null, null, null, null, null, 129786, null);
    }

    /**
     * Tracks the key of the tapped result rather than the request gender.
     */
    public void reportGearClick(ResultInfo resultInfo) {
        String key = resultInfo == null ? null : resultInfo.getKey();
        EventTracker.trackEvent("fun_result_page",
                null, "gear", null, null, null,
                null, null, key, null,
                EffectTypes.INSTANCE.getTypeName(this.request == null ? null : this.request.getPhotoPath()),
                null, null, null, null, null, null, 129786, null);
    }

    // Delayed step: hand the processed key on to the result lookup
    public static final void dispatchTaskResult(AbstractEffectPage self, Task task) {
        self.dispatchResult((String) task.getResult());
    }

    // Worker: process bitmap, cache result key
    public static final String processAndCache(Context ctx, AbstractEffectPage self, String key) {
        // Runs on a Bolts background thread because Glide's submit().get() blocks until the image
        // is decoded. Integer.MIN_VALUE for both sizes is Glide's original-size value.
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(ctx).asBitmap().load(self.request != null ? self.request.getImageUrl() : null).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception e) {
            // image could not be loaded
            self.errorCode = -1004;
        }
        try {
            // Each check below sets its own errorCode and returns an empty key, which
            // handleProcessResult turns into fallbackToOriginal.
            if (bitmap == null) return "";
            ShareHelper shareHelper = PlayManager.INSTANCE.getShareHelper();
            String pathResult = shareHelper == null ? null : shareHelper.saveBitmap(ctx, bitmap, false);
            // The saved file path, not the URL, is what the face search is given and what
            // fallbackToOriginal shows if a later step fails.
            self.resultPath = pathResult == null ? "" : pathResult;
            if (self.resultPath.length() == 0) {
                self.errorCode = -1005;
                return "";
            }
            ShareHelper shareHelper2 = PlayManager.INSTANCE.getShareHelper();
            if (shareHelper2 == null || !shareHelper2.isValidBitmap(bitmap)) {
                self.errorCode = -1002;
                return "";
            }
            if (!NetworkUtils.isNetworkAvailable(CameraApp.getGlobalContext())) {
                self.errorCode = -1001;
                return "";
            }
            List<FaceResult> faces = FaceApi.searchFaces(FaceApi.INSTANCE, self.resultPath, null, true, self.getSearchType(), 2, null).getFaces();
            if (faces.isEmpty()) {
                self.errorCode = -1006;
                return "";
            }
            FaceResult bestFace;
            // With several faces the widest is used, e.g. widths 80 and 200 pick the second.
            // selectFace returns null only for an empty list, so the first-face fallback is a
            // guard.
            if (faces.size() > 1) {
                FaceResult selected = self.selectFace(faces);
                bestFace = selected == null ? faces.get(0) : selected;
            } else {
                bestFace = faces.get(0);
            }
            String imageKey = self.processFace(bestFace);
            if (imageKey.length() == 0) {
                self.errorCode = -1007;
                return "";
            }
            // Only a non-empty key is cached, so a failed run is processed again on the next
            // start.
            self.getKeyCache().put(key, imageKey);
            return imageKey;
        } catch (EffectException e2) {
            self.errorCode = e2.getCode();
            String msg = e2.getErrorMessage();
            self.errorMessage = msg != null ? msg : "";
        } catch (Exception e3) {
            self.errorCode = -1000;
        }
        return "";
    }

    // Worker: query remote for result path
    public static final String searchResultPath(String resultId, AbstractEffectPage self) {
        try {
            // The resultId is the image key from processFace. Only the first trick's URL is used,
            // and an empty list or a blank URL both map to -1008.
            List<TricksBean> tricks = FaceApi.INSTANCE.queryResult(resultId, self.getSearchType()).getTricks();
            if (tricks.isEmpty()) {
                self.errorCode = -1008;
                return "";
            }
            TricksBean first = (TricksBean) CollectionsKt.getOrNull(tricks, 0);
            String url = first == null ? null : first.getUrl();
            if (url == null || url.length() == 0) {
                self.errorCode = -1008;
                return "";
            }
            return url;
        } catch (EffectException e) {
            self.errorCode = e.getCode();
            String msg = e.getErrorMessage();
            self.errorMessage = msg != null ? msg : "";
            return "";
        } catch (Exception e2) {
            self.errorCode = -1000;
            return "";
        }
    }

    // Continuation: handle processAndCache result -> dispatch after the page's delay
    public static final Unit handleProcessResult(AbstractEffectPage self, Task task) {
        // Runs on the UI thread. A page released while processing was in flight stops here.
        if (self.finished) return Unit.INSTANCE;
        String result = (String) task.getResult();
        if (result.length() == 0) {
            self.fallbackToOriginal();
            return Unit.INSTANCE;
        }
        // The delay is in seconds, so a value of 3 posts the dispatch 3000 ms later. release
        // removes it if the page closes first.
        int delaySeconds = self.getDelaySeconds();
        self.getMainHandler().postDelayed(() -> dispatchTaskResult(self, task), delaySeconds * 1000L);
        return Unit.INSTANCE;
    }

    // Continuation: handle searchResultPath result -> load images + proceed
    public static final Unit handleSearchResult(AbstractEffectPage self, Context ctx, Task task) {
        if (self.finished) return Unit.INSTANCE;
        String result = (String) task.getResult();
        // An empty URL means searchResultPath already set errorCode, so the fallback reports that
        // code.
        if (result == null || result.length() == 0) {
            self.fallbackToOriginal();
            return Unit.INSTANCE;
        }
        // The watermark loader calls back with the image list, which proceedWithFaces forwards to
        // runEffect.
        WatermarkUtil.loadWatermarkedAsync$default(WatermarkUtil.INSTANCE, ctx, (String) task.getResult(), false, it -> {
            self.proceedWithFaces((List<String>) it);
            return Unit.INSTANCE;
        }, 4, null);
        return Unit.INSTANCE;
    }

    /**
     * Resets errorCode, then requires a non-empty image URL, photo path and gender. If any of them
     * is missing, it reports -1003 through fallbackToOriginal.
     */
    public void start() {
        Context ctx = this.context;
        if (ctx == null) return;
        this.errorCode = 0;
        FeatureConfig request = this.request;
        CharSequence imageUrl = request == null ? null : request.getImageUrl();
        if (imageUrl != null && imageUrl.length() != 0) {
            FeatureConfig request2 = this.request;
            CharSequence photoPath = request2 == null ? null : request2.getPhotoPath();
            if (photoPath != null && photoPath.length() != 0) {
                FeatureConfig request3 = this.request;
                CharSequence gender = request3 == null ? null : request3.getGender();
                if (gender != null && gender.length() != 0) {
                    ResultCallback resultCallback = this.callback;
                    // onLoading fires before the cache check, so a cache hit also triggers it.
                    if (resultCallback != null) resultCallback.onLoading();
                    FeatureConfig request4 = this.request;
                    String key = request4 == null ? null : Intrinsics.stringPlus(request4.getGender(), request4.getFaceName());
                    if (key == null) return;
                    CharSequence cachedKey = this.keyCache.get(key);
                    // On a cache miss, processAndCache runs off the UI thread and the continuation
                    // runs back on it. A hit dispatches at once, without the subclass delay.
                    if (cachedKey == null || cachedKey.length() == 0) {
                        Task.callInBackground(() -> processAndCache(ctx, this, key))
                                .continueWith(task -> handleProcessResult(this, task), Task.UI_THREAD_EXECUTOR);
                    } else {
                        String cached = this.keyCache.get(key);
                        dispatchResult(cached == null ? "" : cached);
                    }
                    return;
                }
            }
        }
        // a required request field is missing
        this.errorCode = -1003;
        fallbackToOriginal();
    }

    /**
     * Reaches runEffect either straight from resultIds or through a background searchResultPath
     * call whose continuation loads the URL. The result argument is used only for that remote
     * query.
     */
    public final void dispatchResult(String result) {
        if (this.finished) return;
        Context ctx = this.context;
        if (ctx == null) return;
        FeatureConfig request = this.request;
        String key = request == null ? null : Intrinsics.stringPlus(request.getGender(), request.getFaceName());
        if (key == null) return;
        List<String> urls = this.resultIds.get(key);
        if (urls == null || urls.isEmpty()) {
            Task.callInBackground(() -> searchResultPath(result, this))
                    .continueWith(task -> handleSearchResult(this, ctx, task), Task.UI_THREAD_EXECUTOR);
        } else {
            proceedWithFaces(this.resultIds.get(key));
        }
    }

    public final void proceedWithFaces(List<String> urls) {
        if (this.finished) return;
        ResultCallback cb = this.callback;
        // onResult always receives an empty string; the images go to runEffect instead.
        if (cb != null) cb.onResult("");
        runEffect(urls);
    }

    /**
     * Shows the saved bitmap when processAndCache got that far, otherwise the request image URL.
     * It passes the path twice so that both of runEffect's slots hold the same image.
     */
    public final void fallbackToOriginal() {
        if (this.finished) return;
        String errText = getErrorText();
        String path = this.resultPath;
        if (path.length() == 0) path = this.request != null ? this.request.getImageUrl() : null;
        ResultCallback resultCallback = this.callback;
        if (resultCallback != null) resultCallback.onError(path, this.errorCode, errText);
        ArrayList<String> urls = new ArrayList<>();
        String str = path == null ? "" : path;
        urls.add(str);
        urls.add(str);
        runEffect(urls);
    }

    /**
     * Absolute horizontal span of the face box, e.g. x1 300 and x2 180 give 120.
     */
    public final int faceWidth(FaceResult face) {
        return Math.abs(face.getLocation().getX1() - face.getLocation().getX2());
    }

    /**
     * Sorts ascending by width and then reverses, so the widest face comes first. Returns null for
     * a null or empty list.
     */
    public final FaceResult selectFace(List<FaceResult> list) {
        List<FaceResult> sorted =
                list == null ? null : (List<FaceResult>) CollectionsKt.sortedWith(list, (o1, o2) -> AbstractEffectPage.compareByFaceWidth(this, o1, o2));
        List<FaceResult> items = sorted == null ? null : CollectionsKt.reversed(sorted);
        items = items == null ? CollectionsKt.emptyList() : items;
        return (FaceResult) CollectionsKt.getOrNull(items, 0);
    }

    /**
     * Negative when the first face is narrower, which gives ascending width order.
     */
    public static final int compareByFaceWidth(AbstractEffectPage self, FaceResult faceResult, FaceResult faceResult2) {
        int w1 = self.faceWidth(faceResult);
        return w1 - self.faceWidth(faceResult2);
    }

    /**
     * Drops the callback and cancels the delayed dispatch. It sets finished, so running
     * background tasks still complete, but their continuations do nothing.
     */
    public void release() {
        this.finished = true;
        this.callback = null;
        // Passing null removes every pending runnable and message on this handler, including a
        // delayed dispatchTaskResult.
        this.mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Number of seconds handleProcessResult waits before dispatching a freshly processed key.
     */
    public abstract int getDelaySeconds();

    /**
     * Passed to both the face search and the result query.
     */
    public abstract int getSearchType();

    /**
     * Falls back to an empty string when the resource resolves to null.
     */
    public String getTransferDesc() {
        String desc = StringResolver.resolve(StringRes2.transfer_desc);
        return desc == null ? "" : desc;
    }

    /**
     * Prefers errorMessage for codes above 1 when one was recorded, and uses the detect_failed
     * string for negative codes. Otherwise, or without a context, it returns null.
     */
    public final String getErrorText() {
        String errMsg = this.errorCode > 1 && this.errorMessage.length() > 0 ? this.errorMessage : null;
        if (errMsg == null && this.errorCode < 0) {
            Context ctx = this.context;
            errMsg = ctx == null ? null : ctx.getString(StringRes2.detect_failed);
        }
        return errMsg;
    }
}
