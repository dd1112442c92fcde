/*
 * Runs the face page's flow in a fixed order. onViewCreated registers the page and its callback
 * with FaceEffectManager and starts bitmap preparation, and onImageReady shows the blurred photo.
 * onProcessFinished looks for a face off the UI thread and, back on it, marks the face and either
 * runs the effect or opens the template picker, whose selection runs it with a template file.
 * Every run ends in finish, which closes the loading dialog and reports success or failure to the
 * FusionCallback. The fields effect, face and materials, plus inherited ones such as extraType and
 * imagePath, carry state between these steps.
 */
package app.feature.main.preview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bolts.Task;

import com.camera.app.feature.faceplay.FusionCallback;

import com.shuizhuxjandroid.cameraaccts.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.camera.editor.feature.image.blur.BlurUtils;
import app.editor.base.feature.faceplay.model.FaceItem;
import app.editor.base.feature.faceplay.view.EditorListener;
import app.editor.base.feature.faceplay.view.MaterialTapLayout;
import app.face.core.play.faceplay.page.effect.feature.AbstractEffectPage;
import app.face.core.play.faceplay.page.effect.feature.FeatureConfig;
import app.face.core.play.faceplay.page.effect.feature.FunctionFactory;
import app.face.core.play.faceplay.page.effect.feature.ResultCallback;
import app.photo.core.module.magic.FaceApi;
import fhs.ufisfiuf.fiis.sih.faceplay.EffectTypes;
import fhs.ufisfiuf.fiis.sih.faceplay.FaceEffect;
import fhs.ufisfiuf.fiis.sih.faceplay.FaceEffectManager;
import fhs.ufisfiuf.fiis.sih.faceplay.FaceFusionFragment;
import fhs.ufisfiuf.fiis.sih.faceplay.FaceMaskDrawer;
import fhs.ufisfiuf.fiis.sih.faceplay.FaceResult;
import fhs.ufisfiuf.fiis.sih.faceplay.PlayManager;
import fhs.ufisfiuf.fiis.sih.faceplay.PlayShareHelper;
import fhs.ufisfiuf.fiis.sih.faceplay.Watermarker;

/**
 * The face page that a captured or picked photo opens for a face effect (FusionRequestBuilder): the
 * photo, blurred while it loads, then with the detected face highlighted and, with an age strategy,
 * the age group for the face; then the effect of the page's type runs through FunctionFactory, and
 * its result (or the original with the error text) goes on to the saved page. Face fusion first shows
 * its templates (MaterialTapLayout) and runs on the chosen one.
 */
public class FaceFragment extends FaceFusionFragment implements FaceEffect, EditorListener {
    /**
     * Null means showFace writes no age label; PhotoAgeFragment sets it in readArguments.
     */
    public Watermarker strategy;
    /**
     * Receives true or false from finish and is also handed to FaceEffectManager.
     */
    public FusionCallback callback;
    public ImageView imageView;
    public TextView label;
    /**
     * The effect now running; runEffect and onRelease release it before it is replaced or the page
     * goes.
     */
    public AbstractEffectPage effect;
    /**
     * The last face found, or null when the search found none.
     */
    public FaceResult face;
    /**
     * Set only once showMaterials has run, so only fusion pages have it.
     */
    public MaterialTapLayout materials;

    /**
     * The layout is built in code as a FrameLayout root; showMaterials casts requireView() to
     * FrameLayout to add its picker there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        root.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, 24, 0, 24);
        root.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read first so fields such as extraType are set before the style and
        // preparation steps use them.
        readArguments();
        initFaceStyle();
        // The effect and callback are registered before startPrepareBitmaps, so both are in place
        // when preparation begins.
        FaceEffectManager.INSTANCE.setFaceEffect(this);
        FaceEffectManager.INSTANCE.setCallback(callback);
        // A share helper is created only if none is set yet; an existing one is kept.
        if (PlayManager.INSTANCE.getShareHelper() == null) {
            PlayManager.INSTANCE.setShareHelper(new PlayShareHelper());
        }
        startPrepareBitmaps();
    }

    /** A stored capture's key is its file path. */
    @Override
    public Bitmap loadFaceBitmap(Context act, String path) {
        // BitmapFactory.decodeFile returns null when the file cannot be read or decoded.
        return BitmapFactory.decodeFile(path);
    }

    @Override
    public Bitmap blurBitmap(Context act, Bitmap input, int radius) {
        return BlurUtils.blur(act, input, radius);
    }

    @Override
    public void onImageReady(Bitmap blurred) {
        imageView.setImageBitmap(blurred);
    }

    /** The photo is ready: find the face, show it, then run the effect. */
    @Override
    public void onProcessFinished() {
        // The same choice of source is made again in onMaterialSelected, so the search and the
        // effect use one image.
        String path = useImagePath ? imagePath : keyStr;
        int searchType = EffectTypes.INSTANCE.getTypeId(extraType);
        // The face search runs on a background thread, and its result is handled on the UI thread,
        // where views may be touched.
        Task.callInBackground(() -> {
            List<FaceResult> faces = FaceApi.searchFaces(FaceApi.INSTANCE, path, null, true, searchType, 2, null).getFaces();
            // Only the first face is used; an empty list becomes null.
            return faces.isEmpty() ? null : faces.get(0);
        }).continueWith(task -> {
            // When canShowAd returns false, nothing is shown and no effect starts.
            if (canShowAd()) {
                showFace(task.getResult());
                // For example, "face_fusion" maps to "magic_fusion" and waits for a template pick;
                // every other type runs at once with no template.
                if ("magic_fusion".equals(functionOf(extraType))) {
                    showMaterials();
                } else {
                    runEffect(path, null);
                }
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    public final void showFace(FaceResult found) {
        face = found;
        // The mask is drawn only when a face was found; otherwise the view keeps whatever it
        // showed.
        if (found != null) {
            imageView.setImageBitmap(FaceMaskDrawer.drawMask(faceBitmap, found));
        }
        // The label is still written without a face, passing age 0 to the strategy.
        if (strategy != null) {
            label.setText(strategy.process(extraType, extraAge, true, isYounger, found == null ? 0 : found.getAge())
                    .getSelectedAge());
        }
    }

    /** The fusion templates in their groups; the first group's first one is chosen. */
    public final void showMaterials() {
        Resources res = getResources();
        // The three arrays run in parallel, so index i of each describes one template. The names
        // and pictures arrays must be at least as long as groups.
        String[] groups = res.getStringArray(R.array.fusion_material_groups);
        String[] names = res.getStringArray(R.array.fusion_material_names);
        TypedArray pictures = res.obtainTypedArray(R.array.fusion_material_pictures);
        Map<String, List<FaceItem>> items = new LinkedHashMap<>();
        // For groups {"A","A","B"}, A gets two items and B one, and the tabs read A then B in
        // first-seen order.
        for (int i = 0; i < groups.length; i++) {
            items.computeIfAbsent(groups[i], g -> new ArrayList<>()).add(new FaceItem(groups[i], names[i], pictures.getResourceId(i, 0)));
        }
        // The TypedArray is recycled only after every resource id has been read.
        pictures.recycle();
        materials = new MaterialTapLayout(hostActivity, extraType);
        materials.setMListener(this);
        ((FrameLayout) requireView()).addView(materials, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // groups[0] is read here, so the groups array must not be empty.
        materials.setTapData(items, new ArrayList<>(items.keySet()), groups[0], true);
    }

    @Override
    public void onMaterialSelected(FaceItem item) {
        Drawable picture = ContextCompat.getDrawable(hostActivity, item.getIconRes());
        // The bitmap takes the drawable's intrinsic size, so the template keeps its natural
        // pixels.
        Bitmap template = Bitmap.createBitmap(picture.getIntrinsicWidth(), picture.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        picture.setBounds(0, 0, template.getWidth(), template.getHeight());
        picture.draw(new Canvas(template));
        // The file name comes from the resource id, so choosing the same template again overwrites
        // the same cache file.
        File file = new File(hostActivity.getCacheDir(), "fusion_template_" + item.getIconRes() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            template.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            // A failed write reports failure, shows the error text, and starts no effect.
            finish(false);
            label.setText(e.getMessage());
            return;
        }
        // The template goes to runEffect as a file path, which becomes the request's face name.
        runEffect(useImagePath ? imagePath : keyStr, file.getPath());
    }

    // The picker shows neither the gender switch nor bottom tools here.
    @Override
    public void onExchangeGenderClick() {
    }

    @Override
    public void onBottomToolsClick() {
    }

    /** template: the fusion template's image, null for the other effects. */
    public final void runEffect(String path, String template) {
        // Releasing the previous effect keeps only one running when templates are picked one after
        // another.
        if (effect != null) {
            effect.release();
        }
        FeatureConfig request = new FeatureConfig();
        request.setImageUrl(path);
        if (template != null) {
            request.setFaceName(template);
        }
        // The function name from functionOf is stored as the photo path, and FunctionFactory then
        // picks the effect class by it.
        request.setPhotoPath(functionOf(extraType));
        // extraIncrease is passed as the gender.
        request.setGender(extraIncrease);
        effect = FunctionFactory.create(request.getPhotoPath());
        effect.setContext(hostActivity);
        effect.setRequest(request);
        effect.setCallback(new ResultCallback() {
            @Override
            public void onLoading() {
                showLoading(0);
            }

            // Failure is reported first; the original photo and message appear only while
            // canShowAd is true.
            @Override
            public void onError(String photoPath, int code, String msg) {
                finish(false);
                if (canShowAd()) {
                    imageView.setImageBitmap(faceBitmap);
                    label.setText(msg);
                }
            }

            @Override
            public void onResult(String message) {
                // Success ignores the message and only ends the run.
                finish(true);
            }
        });
        effect.start();
    }

    private void finish(boolean success) {
        // Both the dialog and the callback may be null, so each is checked before use.
        if (loadingDialog != null) {
            loadingDialog.dismiss(null);
        }
        if (callback != null) {
            callback.onResult(success);
        }
    }

    /** The face-play function that runs a page type's effect. */
    public static String functionOf(String type) {
        // For example, "old_fusion_v3" gives "magic_age", and any unlisted type gives
        // "magic_face". A null type throws, since the switch is on a String.
        switch (type) {
            case "grow_old":
            case "old_fusion":
            case "old_fusion_v3":
            case "younger":
            case "younger_fusion":
            case "younger_fusion_v3":
                return "magic_age";
            case "change_gender":
                return "magic_gender";
            case "face_fusion":
            case "multi_face_fusion":
                return "magic_fusion";
            case "photo_age":
                return "magic_face_value";
            default:
                return "magic_face";
        }
    }

    @Override
    public void onRelease() {
        // Effect and picker are released before the superclass cleans up its own state.
        if (effect != null) {
            effect.release();
        }
        if (materials != null) {
            materials.release();
        }
        super.onRelease();
    }

    @Override
    public boolean shouldInterceptBack(boolean isTouchBack) {
        // Back presses are never intercepted here.
        return false;
    }

    // This page shows no reward ad.
    @Override
    public void onRewardGranted() {
    }

    @Override
    public void onAdError() {
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdClosed() {
    }
}
