/*
 * Carries a chosen trick through photo picking, upload consent and the effect run. setCurrent
 * stores the trick, and startTransform opens photo selection. onPicked reads the path returned by
 * the picker and shows the consent dialog. Confirming that dialog calls runEffect, which builds a
 * FeatureConfig and starts a new effect page after releasing the previous one. The effect's
 * callback opens the page's loading overlay together with one LoadingDialog, and an error or a
 * result closes both. State shared across these steps is the current trick, the running effect and
 * the dialog.
 */
package app.main.core.feature.faceplay.tricks.select.page;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.face.core.play.faceplay.page.effect.feature.AbstractEffectPage;
import app.face.core.play.faceplay.page.effect.feature.FeatureConfig;
import app.face.core.play.faceplay.page.effect.feature.FunctionFactory;
import app.face.core.play.faceplay.page.effect.feature.ResultCallback;
import app.main.core.feature.faceplay.tricks.select.TricksItem;
import app.photo.main.feature.ad.LoadingAd;
import fhs.ufisfiuf.fiis.sih.faceplay.LoadingDialog;
import fhs.ufisfiuf.fiis.sih.faceplay.PlayManager;
import fhs.ufisfiuf.fiis.sih.faceplay.PlayShareHelper;
import fhs.ufisfiuf.fiis.sih.faceplay.UploadPrivacyDialog;
import kotlin.Unit;

/**
 * The tricks page's host on the function_play route: the transform picks a photo in the album
 * (select_photo) and runs the chosen trick's effect page on it, with the page's loading overlay and
 * the face loading dialog.
 */
public final class TricksHost implements FilterManager {
    private final TricksSelectFragment page;
    private final ActivityResultLauncher<Intent> picker;
    private TricksItem current;
    private AbstractEffectPage effect;
    private LoadingDialog loading;

    public TricksHost(TricksSelectFragment page) {
        this.page = page;
        // registerForActivityResult must be called before the fragment is started, so this host
        // has to be built while the page is created; picker results arrive in onPicked.
        picker = page.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPicked);
        // A share helper is installed only when none is set, so an existing one is kept.
        if (PlayManager.INSTANCE.getShareHelper() == null) {
            PlayManager.INSTANCE.setShareHelper(new PlayShareHelper());
        }
    }

    @Override
    public void setCurrent(TricksItem item) {
        current = item;
    }

    @Override
    public void startTransform() {
        // With no trick chosen, no picker is opened.
        if (current == null) {
            return;
        }
        Activity activity = page.requireActivity();
        picker.launch(app.camera.core.feature.router.link.DeepLinkRouter.selectPhoto(activity));
    }

    private void onPicked(ActivityResult result) {
        Intent data = result.getData();
        // The photo path comes from the image_path extra, and no result intent gives null.
        String path = data == null ? null : data.getStringExtra("image_path");
        // Stops on cancel, on no path, on no trick, or once the page has left its activity, since
        // the dialog needs that activity.
        if (result.getResultCode() != Activity.RESULT_OK || path == null || current == null || page.getActivity() == null) {
            return;
        }
        // Consent before the face is uploaded: the effect runs only on continue.
        UploadPrivacyDialog consent = new UploadPrivacyDialog();
        consent.setConfirmAction(() -> {
            runEffect(path);
            return Unit.INSTANCE;
        });
        consent.showIn(page.requireActivity());
    }

    private void runEffect(String path) {
        // Checked again because the page or the trick may change while the consent dialog is open.
        if (current == null || page.getActivity() == null) {
            return;
        }
        page.onTransformStart();
        FeatureConfig request = new FeatureConfig();
        // The picked photo's path is sent as the image URL, while setPhotoPath receives the
        // trick's function string.
        request.setImageUrl(path);
        request.setPhotoPath(current.getFunction());
        request.setGender(current.getGender());
        request.setImageData(current.getImageData());
        // The previous effect is released before it is replaced, so this host drives at most one
        // effect.
        if (effect != null) {
            effect.release();
        }
        effect = FunctionFactory.create(current.getFunction());
        effect.setContext(page.requireActivity());
        effect.setRequest(request);
        effect.setCallback(new ResultCallback() {
            @Override
            public void onLoading() {
                page.showLoading();
                // onLoading may fire more than once, and this check keeps a single dialog;
                // requireActivity would throw if the page were detached.
                if (loading == null && page.getActivity() != null) {
                    LoadingAd ad = new LoadingAd();
                    loading = new LoadingDialog(page.requireActivity(), ad);
                    ad.bind(loading);
                    loading.show();
                }
            }

            @Override
            public void onError(String photoPath, int code, String msg) {
                hideLoading();
                // An error without a message only hides the loading views.
                if (msg != null && page.getActivity() != null) {
                    Toast.makeText(page.getActivity(), msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResult(String message) {
                hideLoading();
            }
        });
        effect.start();
    }

    private void hideLoading() {
        page.hideLoading();
        if (loading != null) {
            loading.dismiss(null);
            // Clearing the field lets the next onLoading create a new dialog.
            loading = null;
        }
    }
}
