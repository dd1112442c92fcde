/*
 * Shows a preview for the "baby_prediction" feature and saves and shares a snapshot of it.
 * bindViews reads the path map, so setPaths must run before the view is created. In that map,
 * "tPath" and "bPath" fill two round images, and "-1" and "1" are the options the user picks
 * between. A save shows a loading overlay and captures captureLayout. A bolts background task then
 * composes the watermarked images, and back on the UI thread, after a minimum loading time, the
 * overlay is hidden and the result is logged and shared. Back presses open an exit dialog that can
 * either finish the host or start the same save.
 */
package app.feature.main.preview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bolts.Task;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.shuizhuxjandroid.cameraaccts.R;

import app.common.main.ui.page.PageInfo;
import fhs.ufisfiuf.fiis.sih.faceplay.PlayConfig;
import common.foundation.app.support.analytics.EventTracker;
import app.camera.common.module.face.page.base.BackBlockable;
import app.camera.common.ui.BaseActivity;
import fhs.ufisfiuf.fiis.sih.faceplay.PlayShareHelper;
import fhs.ufisfiuf.fiis.sih.faceplay.WatermarkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import quasanix.FeatureNames;
import quasanix.FragmentHostActivity;
import quasanix.LottieAnimView;
import quasanix.SnapshotLayout;

import kotlin.Unit;

public final class PreviewFragment extends Fragment implements BackBlockable {
    /**
     * Set in onAttach. It is null when the context is not a FragmentHostActivity, and then
     * exiting, watermarking and sharing all do nothing.
     */
    public FragmentHostActivity host;
    /**
     * Keys read here are "tPath", "bPath", "-1" and "1". If the map is null, selectOption changes
     * nothing and the two round images are given a null model.
     */
    public Map<String, String> paths;
    public TextView titleView;
    public TextView captionA;
    public ImageView iconView;
    public ImageView thumbA;
    public ImageView selectedPreview;
    public ImageView topImage;
    public ImageView bottomImage;
    public View progressContainer;
    public LottieAnimView loadingView;
    public boolean isPremium;
    public SnapshotLayout captureLayout;
    public ImageView resultImage;
    /**
     * Set only by the save button. Saving from the exit dialog leaves it unchanged, and the dialog
     * receives it.
     */
    public boolean saveRequested;
    public View firstOption;
    public View secondOption;
    public View hintView;
    /**
     * True until the first showProgress call, which sets up the animation asset. Every later call
     * only replays the animation.
     */
    public boolean firstLoad = true;
    /**
     * Wall-clock millis from which scheduleSaveResult measures the minimum loading time.
     */
    public long saveStartTime;

    /**
     * Key of the chosen option, "-1" or "1". It stays empty until selectOption finds one, and it
     * is sent with the save click.
     */
    public String selectedKey = "";
    /**
     * Value found in the map under the chosen option's image path, or empty. It is sent with the
     * save click and becomes the shared page's extra.
     */
    public String selectedPath = "";

    public final void setPaths(Map<String, String> paths) {
        this.paths = paths;
    }

    @Override
    public boolean isBackBlocked() {
        return false;
    }

    public final boolean handleBack(boolean backFromGallery) {
        EventTracker.logClick(
                "fun_preview_page",
                null,
                "back",
                null,
                null,
                FeatureNames.Companion.resolve("baby_prediction"),
                ""
        );
        // Returns whatever the exit dialog helper returns, after logging the back click.
        return showExitDialog();
    }

    public final void showProgress() {
        // Stamps the start before anything is shown, so the minimum delay counts from the tap.
        saveStartTime = System.currentTimeMillis();
        View view = progressContainer;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        if (firstLoad) {
            // The first call only sets the asset folder and the animation resource. Later calls go
            // through playLoading instead.
            LottieAnimationView loadingFirst = loadingView;
            if (loadingFirst != null) {
                loadingFirst.setImageAssetsFolder("anim");
                loadingFirst.setAnimation(R.raw.r);
            }
            firstLoad = false;
        } else {
            LottieAnimView loadingAnim = loadingView;
            if (loadingAnim != null) {
                loadingAnim.playLoading();
            }
        }
    }

    /**
     * Delay example: a 3 s minimum with saving begun 1000 ms ago gives 2000 ms. If saving took
     * longer than the minimum, the delay is negative and the Handler runs it at once.
     * Without progressContainer no result is reported.
     */
    public final void scheduleSaveResult(Context ctx, List<String> pair) {
        View container = progressContainer;
        if (container != null) {
            // Waits until the configured interval has passed since saving began.
            container.postDelayed(
                    () -> reportSaveResult(this, pair, ctx),
                    PlayConfig.saveLoadingMinTime() * 1000 - System.currentTimeMillis() + saveStartTime
            );
        }
    }

    public final Map<String, String> getPaths() {
        return this.paths;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host type is stored as null, not cast, so there is no ClassCastException.
        host = context instanceof FragmentHostActivity ? (FragmentHostActivity) context : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before anything reads the view fields: every save, selection and dialog step
        // uses them, and each one skips a view that is null.
        bindViews(view);
        EventTracker.logShow("fun_preview_page", null, null, null, 0, FeatureNames.Companion.resolve("baby_prediction"));
    }

    public final boolean showExitDialog() {
        // The dialog gets two callbacks: one finishes the host through dismissPreview, the other
        // starts a save through onExitSaveClick.
        return PreviewHelper.INSTANCE.showExitDialog(
                host,
                getChildFragmentManager(),
                isPremium,
                saveRequested,
                () -> dismissPreview(this),
                v -> onExitSaveClick(this, v)
        );
    }

    public final void bindViews(View view) {
        this.titleView = view.findViewById(R.id.a06);
        this.captionA = view.findViewById(R.id.a04);
        this.iconView = view.findViewById(R.id.a05);
        this.thumbA = view.findViewById(R.id.a03);
        this.selectedPreview = view.findViewById(R.id.zd);
        this.topImage = view.findViewById(R.id.xz);
        this.bottomImage = view.findViewById(R.id.zg);
        this.progressContainer = view.findViewById(R.id.q6);
        this.loadingView = view.findViewById(R.id.a6i);
        this.captureLayout = view.findViewById(R.id.i5);
        this.resultImage = view.findViewById(R.id.a15);
        this.hintView = view.findViewById(R.id.a3t);

        // This back button's id comes from a different R class than the other views.
        ImageView backButton = view.findViewById(org.hulk.mediation.ssp.R.id.iv_back);
        if (backButton != null) {
            backButton.setOnClickListener(v -> onBackClick(this, v));
        }

        this.firstOption = view.findViewById(R.id.qc);
        View firstOptionView = this.firstOption;
        if (firstOptionView != null) {
            firstOptionView.setOnClickListener(v -> onFirstOptionClick(this, v));
        }

        this.secondOption = view.findViewById(R.id.qb);
        View secondOptionView = this.secondOption;
        if (secondOptionView != null) {
            secondOptionView.setOnClickListener(v -> onSecondOptionClick(this, v));
        }

        TextView saveButton = view.findViewById(R.id.ayd);
        // Used without a null check, so the layout must contain this view.
        saveButton.setOnClickListener(v -> onSaveRequestClick(this, v));

        View progressView = this.progressContainer;
        if (progressView != null) {
            // Setting a listener makes the overlay clickable, so taps on it are consumed and never
            // reach the options beneath.
            progressView.setOnClickListener(PreviewFragment::noOpClick);
        }

        ImageView topImageView = this.topImage;
        if (topImageView != null) {
            // Glide loads the "tPath" value with a circle crop; a missing key or map gives a null
            // model.
            Map<String, String> map = getPaths();
            Glide.with(topImageView)
                    .load(map == null ? null : map.get("tPath"))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(topImageView);
        }

        ImageView bottomImageView = this.bottomImage;
        if (bottomImageView != null) {
            Map<String, String> map = getPaths();
            Glide.with(bottomImageView)
                    .load(map == null ? null : map.get("bPath"))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(bottomImageView);
        }

        // Preselects the first option; when both "-1" and "1" exist, that means "-1".
        selectOption(true);
    }

    public final void captureAndSave() {
        SnapshotLayout captureLayout = this.captureLayout;
        // First capture of captureLayout; saveWithWatermark later uses it as the origin image.
        Bitmap bitmap = captureLayout == null ? null : captureLayout.getBitmap();

        ImageView imageView = this.resultImage;
        if (imageView != null) {
            Bitmap testBitmap = bitmap;
            // Posted on resultImage, so watermarking starts only after the overlay shown by
            // showProgress has a chance to draw. Nothing is saved when resultImage is null.
            imageView.post(() -> saveWithWatermark(this, testBitmap));
        }
    }

    /**
     * Runs when the result is reported, not when saving begins. It hides the overlay and stamps
     * the current time; showProgress stamps it again when the next save begins.
     */
    public final void beginSave() {
        saveStartTime = System.currentTimeMillis();
        View container = progressContainer;
        if (container != null) {
            container.setVisibility(View.GONE);
        }

        LottieAnimView loading = loadingView;
        if (loading != null) {
            loading.stopLoading();
        }
    }

    public final void reportSaveClick() {
        EventTracker.trackClick(
                "fun_preview_page",
                null,
                "save",
                null,
                null,
                null,
                null,
                null,
                selectedKey,
                selectedPath,
                FeatureNames.Companion.resolve("baby_prediction"),
                null,
                null,
                null,
                null,
                null,
                null,
                129274,
                null
        );
        // Logs first, then starts the capture; the click event carries the current selectedKey and
        // selectedPath.
        captureAndSave();
    }

    // The map may hold the keys "-1" and "1"; with both present the user can switch between them.
    public final void selectOption(boolean main) {
        String first;
        String imagePath;
        // With both keys present, main picks "-1" and otherwise "1". For example, with
        // {"-1":"a.jpg","1":"b.jpg"}, selectOption(false) sets selectedKey to "1" and loads b.jpg.
        if (this.paths != null && this.paths.keySet().contains("-1") && this.paths.keySet().contains("1")) {
            if (!main ) {first = "1";} else {first = "-1";}
            this.selectedKey = first;
            imagePath = this.paths.get(first);
            // The lookup uses the image path as the key, so for "b.jpg" selectedPath stays ""
            // unless the map also holds a "b.jpg" entry.
            String value = this.paths.get(imagePath);
            this.selectedPath = value != null ? value : "";
            TextView titleViewFirst = this.titleView;
            if (titleViewFirst != null) {
                // The title, icon and first option show the main state; the caption, thumbnail and
                // second option show the opposite.
                titleViewFirst.setSelected(main);
            }

            ImageView iconViewFirst = this.iconView;
            if (iconViewFirst != null) {
                iconViewFirst.setSelected(main);
            }

            View firstOptionView = this.firstOption;
            if (firstOptionView != null) {
                firstOptionView.setSelected(main);
            }

            TextView captionAFirst = this.captionA;
            if (captionAFirst != null) {
                captionAFirst.setSelected(!main);
            }

            ImageView thumbAFirst = this.thumbA;
            if (thumbAFirst != null) {
                thumbAFirst.setSelected(!main);
            }

            View secondOptionFirst = this.secondOption;
            if (secondOptionFirst != null) {
                secondOptionFirst.setSelected(!main);
            }

            ImageView previewFirst = this.selectedPreview;
            if (previewFirst == null) {
                // Keys and paths are already updated; only the image load is skipped.
                return;
            }

            Glide.with(previewFirst)
                    .load(imagePath)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(previewFirst);
            return;
        }
        // With only one option, the hint is hidden and no selected states change.
        if (this.paths != null && this.paths.keySet().contains("-1") && !this.paths.keySet().contains("1")) {
            this.selectedKey = "-1";
            imagePath = this.paths.get("-1");
            String value = this.paths.get(imagePath);
            this.selectedPath = value != null ? value : "";
            View hint = this.hintView;
            if (hint != null) {
                hint.setVisibility(View.GONE);
            }
            ImageView previewFirst = this.selectedPreview;
            if (previewFirst == null) {
                return;
            }
            Glide.with(previewFirst)
                    .load(imagePath)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(previewFirst);
            return;
        }
        // If neither key is present, or paths is null, no branch runs and the previous selection
        // and views stay as they are.
        if (this.paths != null && this.paths.keySet().contains("1") && !this.paths.keySet().contains("-1")) {
            this.selectedKey = "1";
            imagePath = this.paths.get("1");
            String value = this.paths.get(imagePath);
            this.selectedPath = value != null ? value : "";
            View hint = this.hintView;
            if (hint != null) {
                hint.setVisibility(View.GONE);
            }
            ImageView previewFirst = this.selectedPreview;
            if (previewFirst != null) {
                Glide.with(previewFirst)
                        .load(imagePath)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(previewFirst);
            }
        }
    }

    /**
     * Runs from a post in dismissPreview, after the dialog callback has returned.
     */
    public static final void finishHost(PreviewFragment fragment) {
        BaseActivity host = fragment.host;
        if (host != null) {
            host.finish();
        }
    }

    /**
     * Does nothing; it exists so the overlay can consume taps.
     */
    public static final void noOpClick(View view) {
    }

    public static final void onFirstOptionClick(PreviewFragment fragment, View view) {
        fragment.selectOption(true);
    }

    public static final void onSecondOptionClick(PreviewFragment fragment, View view) {
        fragment.selectOption(false);
    }

    public static final void onBackClick(PreviewFragment fragment, View view) {
        FragmentHostActivity host = fragment.host;
        if (host != null) {
            host.onBackPressed();
        }
    }

    /**
     * Order matters: showProgress stamps saveStartTime before the capture begins.
     */
    public static final void onSaveRequestClick(PreviewFragment fragment, View view) {
        fragment.saveRequested = true;
        fragment.showProgress();
        fragment.reportSaveClick();
    }

    /**
     * Same as the save button, but saveRequested is left unchanged.
     */
    public static final void onExitSaveClick(PreviewFragment fragment, View view) {
        fragment.showProgress();
        fragment.reportSaveClick();
    }

    /**
     * Always hides the overlay first, then treats a list of exactly two paths as success. For
     * example, an empty list is logged as "original_image_fail" and a one-element list as
     * "watermark_fail".
     */
    public static final void reportSaveResult(PreviewFragment fragment, List result, Context act) {
        fragment.beginSave();
        // A host that has become null also counts as failure, even when the list is complete.
        if (result != null && result.size() == 2 && fragment.host != null) {

            EventTracker.logResult(
                    "fun_preview_page",
                    "save_success",
                    "save",
                    null,
                    0,
                    FeatureNames.Companion.resolve("baby_prediction"),
                    ""
            );
            PageInfo pageInfo = new PageInfo();
            pageInfo.featureName = FeatureNames.Companion.resolve("baby_prediction");
            pageInfo.category = "fun";
            pageInfo.extra = fragment.selectedPath;
            pageInfo.featureKey = "baby_prediction";
            pageInfo.mode = 1;
            // The second entry is passed before the first.
            new PlayShareHelper().shareResult(act, (String) result.get(1), (String) result.get(0), pageInfo, pageInfo.featureKey);
        } else {
            // A null or empty list means the composition produced nothing. Any other non-empty
            // size means the list was incomplete.
            String reason = result != null && result.size() > 0 ? "watermark_fail" : "original_image_fail";
            EventTracker.logResult(
                    "fun_preview_page",
                    "save_fail",
                    "save",
                    null,
                    0,
                    FeatureNames.Companion.resolve("baby_prediction"),
                    reason
            );
        }

    }

    /**
     * Runs on a background thread. It returns an empty list when either bitmap or the host is
     * null; otherwise it returns what WatermarkUtil gives back.
     */
    public static final List composeWatermark(Bitmap origin, Bitmap extra, PreviewFragment fragment) {
        if (origin == null) {
            return new ArrayList();
        } else if (extra == null) {
            return new ArrayList();
        } else {
            FragmentHostActivity host = fragment.host;
            return host == null ? new ArrayList<>() : WatermarkUtil.INSTANCE.saveWatermarkedImages(host, origin, extra);
        }
    }

    /**
     * Runs on the UI thread. The result is dropped, and the overlay stays visible, when the host
     * is null, destroyed or finishing, or the fragment is detached.
     */
    public static final Unit onComposeDone(PreviewFragment fragment, Task task) {
        Activity act = fragment.host;
        if (act == null) {
            return Unit.INSTANCE;
        }
        else if (!act.isDestroyed() && !act.isFinishing() && fragment.isAdded()) {
            // If the background call threw, the bolts task has no result, so null reaches
            // reportSaveResult and is logged as "original_image_fail".
            fragment.scheduleSaveResult(act, (List<String>) task.getResult());
            return Unit.INSTANCE;
        } else {
            return Unit.INSTANCE;
        }
    }

    /**
     * Takes a second capture of captureLayout, used as the extra bitmap beside the one captured in
     * captureAndSave.
     */
    public static final void saveWithWatermark(PreviewFragment fragment, Bitmap imageBitmap) {
        SnapshotLayout layout = fragment.captureLayout;
        Bitmap captureBitmap = layout != null ? layout.getBitmap() : null;
        // Composition runs off the main thread; its continuation comes back on the UI thread
        // because UI_THREAD_EXECUTOR is passed.
        Task.callInBackground(() -> composeWatermark(imageBitmap, captureBitmap, fragment))
                .continueWith(task -> onComposeDone(fragment, task), Task.UI_THREAD_EXECUTOR);
    }

    public static final void dismissPreview(PreviewFragment fragment) {
        ViewGroup layout = fragment.captureLayout;
        if (layout != null) {
            // Finishing is posted rather than done directly; without captureLayout the host is
            // never finished.
            layout.post(() -> finishHost(fragment));
        }
    }

    // The value is not stored.
    public final void setLabel(String label) {
    }
}
