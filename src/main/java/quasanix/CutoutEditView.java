/*
 * A FrameLayout that hosts the cutout editing canvas: it inflates a layout with a sticker layer
 * editor, a blur mask overlay, a lock overlay with a guide animation, a hint image, tip text and
 * VIP and reward buttons. Most methods pass straight through to StickerLayout or to its sticker
 * editor. The view itself keeps the last background bitmap, the current edit mode number and a
 * pendingBackground flag. setEditMode turns mode numbers 0 to 9 into sets of sticker-layout
 * switches plus blur-mask visibility. Mode 3 reads the stored background bitmap, so a background
 * must be applied before that mode is chosen.
 */
package quasanix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.shuizhuxjandroid.cameraaccts.R;

import app.render.engine.core.model.bean.EditRenderer;
import app.render.engine.core.model.bean.RenderParams;
import app.filter.engine.gpu.core.source.MediaSource;
import fhs.ufisfiuf.fiis.sih.editor.view.Adjustment;
import common.foundation.app.support.analytics.EventTracker;
import app.studio.base.edit.model.BackgroundElement;
import app.studio.core.feature.config.BackgroundConfig;
import app.studio.core.feature.config.FilterSettings;
import fhs.ufisfiuf.fiis.sih.editor.LayerOperationListener;
import fhs.ufisfiuf.fiis.sih.editor.StickerEditor;
import fhs.ufisfiuf.fiis.sih.editor.layer.ImageSource;
import fhs.ufisfiuf.fiis.sih.editor.layer.MaskedBitmapLayer;
import fhs.ufisfiuf.fiis.sih.faceplay.PlayManager;
import app.studio.core.feature.panel.settings.Settings2;
import app.core.view.edit.cutout.anim.PanelHideListener;
import app.studio.base.edit.data.state.session.SessionState;
import app.studio.core.feature.tips.text.TipTextHelper;
import app.ui.registry.ViewNode;

import java.util.List;

public class CutoutEditView extends FrameLayout {

    public StickerLayout stickerLayout;
    /**
     * Holds the last non-null bitmap given to applyBackground, or the transparent drawable loaded
     * by setTransparentBackground; mode 3 reads its size.
     */
    public Bitmap backgroundBitmap;
    public BlurMaskView blurMaskView;
    public View vipView;
    /**
     * Changes only when blurryView exists, because setBlurryVisible skips the update otherwise.
     */
    public boolean blurryVisible;
    public View blurryView;
    public ImageView hintImage;
    public TextView tipText;
    public View rewardView;
    public LottieAnimationView guideAnimation;
    /**
     * Stores any value passed to setEditMode, including numbers outside 0 to 9 that change nothing
     * else.
     */
    public int editMode;
    /**
     * Starts true. applyBackground sets it to the opposite of its fit argument, and
     * setTransparentBackground clears it.
     */
    public boolean pendingBackground = true;

    public CutoutEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The constructor calls this. Children are looked up by id after the layout is inflated into
     * this view. guideAnimation is used with no null check, so the layout must contain it; the
     * other optional views are null-checked where they are used.
     */
    public final void init(Context context, @Nullable AttributeSet attrs) {
        inflate(context, R.layout.dn, this);
        stickerLayout = findViewById(R.id.ank);
        blurMaskView = findViewById(R.id.eg);
        blurryView = findViewById(R.id.i0);
        rewardView = findViewById(R.id.a6_);
        guideAnimation = findViewById(R.id.a6t);
        // The image asset folder is set before the animation so that images referenced by the
        // animation resolve from "anim".
        guideAnimation.setImageAssetsFolder("anim");
        guideAnimation.setAnimation(R.raw.g);
        guideAnimation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the guide cancels its animation and removes it from layout with GONE.
                guideAnimation.cancelAnimation();
                guideAnimation.setVisibility(GONE);
            }
        });
        hintImage = findViewById(R.id.a10);
        vipView = findViewById(R.id.a66);
        // The VIP entry is always made visible at inflation when the layout has one.
        if (vipView != null) {
            vipView.setVisibility(VISIBLE);
        }
        tipText = findViewById(R.id.azs);
    }

    /**
     * Static accessor for another view's hint image. It is null when the layout has no such child.
     */
    public static ImageView getHintImage(CutoutEditView view) {
        return view.hintImage;
    }

    public boolean getBlurryVisible() {
        return blurryVisible;
    }

    /**
     * Does nothing, not even update the flag, when the layout has no blurry view. Showing the
     * overlay plays the guide and logs a tracking event each time. Hiding it only cancels the
     * guide.
     */
    public void setBlurryVisible(boolean blurryVisible) {
        if (blurryView != null) {
            blurryView.setVisibility(blurryVisible ? VISIBLE : GONE);
            if (blurryVisible) {
                guideAnimation.playAnimation();
                EventTracker.logEvent("template_unlock_guide", null, "video", null, null, "native", 0L, "cutout_sub_page");
                // The hint is shown only when PlayManager reports it is available, and PlayManager
                // is released first.
                if (hintImage != null && PlayManager.INSTANCE.isAvailable()) {
                    PlayManager.INSTANCE.release();
                    hintImage.setVisibility(View.VISIBLE);
                    // After a 1000 ms delay the hint fades from alpha 1 to 0 over 3000 ms. The end
                    // of the fade is handled by PanelHideListener, which receives this view.
                    hintImage.postDelayed(() -> {
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                        alphaAnimation.setDuration(3000);
                        alphaAnimation.setAnimationListener(new PanelHideListener(this));
                        hintImage.startAnimation(alphaAnimation);
                    }, 1000);
                }
                if (tipText != null) {
                    tipText.setVisibility(View.VISIBLE);
                    // The tip text is fetched again every time the overlay is shown.
                    tipText.setText(TipTextHelper.INSTANCE.getText());
                }
            } else {
                // Hiding leaves the hint image and tip text visibility as they were.
                guideAnimation.cancelAnimation();
            }
            this.blurryVisible = blurryVisible;
        }
    }

    /**
     * A null listener is ignored, so these setters cannot clear an existing listener.
     */
    public void setOnVipClickListener(OnClickListener listener) {
        if (vipView != null && listener != null) {
            vipView.setOnClickListener(listener);
        }
    }

    public void setRewardClickListener(OnClickListener listener) {
        if (rewardView != null && listener != null) {
            rewardView.setOnClickListener(listener);
        }
    }

    /**
     * Returns a new empty EditRenderer instead of null when there is no sticker layout.
     */
    public EditRenderer getEditRendererBean() {
        if (stickerLayout == null) return new EditRenderer();
        return stickerLayout.getEditRendererBean();
    }

    /**
     * Unlike the getters above, this has no null check on stickerLayout.
     */
    public MaskedBitmapLayer getMainCutoutSticker() {
        return stickerLayout.getStickerView().getMainCutoutSticker();
    }

    public List<MaskedBitmapLayer> getCutoutLayerList() {
        return stickerLayout.getStickerView().getCutoutLayerList();
    }

    public void setEditRendererBean(EditRenderer editRendererBean) {
        if (stickerLayout == null) return;
        stickerLayout.setEditRendererBean(editRendererBean);
    }

    /**
     * Unlocking also selects the given layer, with selection kind 1. Locking leaves the current
     * selection alone.
     */
    public void setLockedHandlingLayer(boolean locked, Adjustment layer) {
        stickerLayout.setLockedHandlingLayer(locked);
        if (!locked) stickerLayout.selectLayer(1, layer);
    }

    public void selectLayer(Adjustment layer) {
        stickerLayout.selectLayer(1, layer);
    }

    /**
     * Passes fit as false, so pendingBackground becomes true when the bitmap is not null.
     */
    public void setBackground(Bitmap backgroundBitmap, EditRenderer renderer) {
        applyBackground(backgroundBitmap, renderer, false);
    }

    public void applySettings(Settings2 settings, ViewNode viewNode, int count) {
        stickerLayout.applySettings(settings, viewNode, count);
    }

    public boolean isHandlingLocked() {
        return stickerLayout.isHandlingLocked();
    }

    public void setEraserType(int erase_type) {
        stickerLayout.setEraserType(erase_type);
    }

    public void deleteLayer(ImageSource layer) {
        stickerLayout.deleteLayer(layer);
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    /**
     * Returns a copy, so callers can change it without touching the layout's renderer. It is null
     * when there is no layout or no background renderer.
     */
    public EditRenderer getBackgroundEditRendererBean() {
        if (stickerLayout == null) return null;
        EditRenderer backgroundEditRendererBean = stickerLayout.getBackgroundEditRendererBean();
        if (backgroundEditRendererBean == null) return null;
        return backgroundEditRendererBean.copy();
    }

    public BackgroundElement getBackgroundLayerElement() {
        return stickerLayout.getStickerView().getBackgroundLayerElement();
    }

    public void setBackgroundLayerElement(BackgroundElement element) {
        stickerLayout.getStickerView().setBackgroundLayerElement(element);
    }

    /**
     * Same as setBackgroundBitmap(bitmap, false): no renderer, not fitted, background marked
     * pending.
     */
    public void setBitmap(Bitmap bitmap) {
        setBackgroundBitmap(bitmap, false);
    }

    public void setBackgroundBitmap(Bitmap backgroundBitmap, boolean fit) {
        applyBackground(backgroundBitmap, null, fit);
    }

    public void setIcons(boolean show) {
        if (stickerLayout != null) {
            stickerLayout.setIcons(show);
        }
    }

    /**
     * With the border shown, this view's own background is fully transparent (0x00000000). With it
     * hidden, the view is painted with color resource R.color.he.
     */
    public void setBorder(boolean show) {
        if (stickerLayout != null) {
            stickerLayout.setBorder(show);
        }
        if (show) setBackgroundColor(0x00000000);
        else setBackgroundColor(getResources().getColor(R.color.he));
    }

    /**
     * 设置是否支持双指缩放操作
     */
    public void setZoomable(boolean zoomable) {
        stickerLayout.setZoomable(zoomable);
    }

    public StickerLayout getStickerLayout() {
        return stickerLayout;
    }

    /**
     * Null when there is no sticker layout, which callers such as applyBackgroundConfig
     * dereference directly.
     */
    public StickerEditor getStickerView() {
        if (stickerLayout == null) return null;
        return stickerLayout.getStickerView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Each case sets only some switches. Any switch a case leaves out keeps the value from the
     * previous mode. For example, modes 4 and 5 do not set zoom, and mode 2 does not set the
     * delete icons. Cases 0 and 6 apply the same settings. Mode 1 differs from mode 0 only in
     * locking the handling layer and leaving the layer-edit lock untouched.
     */
    public void setEditMode(int mode) {
        this.editMode = mode;
        switch (mode) {
            case 0://正常编辑模式
                stickerLayout.setDrawMode(0);
                stickerLayout.setLockedHandlingLayer(false);
                stickerLayout.setLockedLayersEdit(false);
                stickerLayout.setBorder(true);
                stickerLayout.setIcons(true);
                stickerLayout.setDeleteIconEnable(true);
                stickerLayout.setBackgroundDeleteEnable(true);
                blurMaskView.setVisibility(GONE);
                stickerLayout.setZoomable(true);
                blurMaskView.resetMask();
                break;
            case 1://合成编辑模式
                stickerLayout.setDrawMode(0);
                stickerLayout.setLockedHandlingLayer(true);
                stickerLayout.setBorder(true);
                stickerLayout.setIcons(true);
                stickerLayout.setDeleteIconEnable(true);
                stickerLayout.setBackgroundDeleteEnable(true);
                blurMaskView.setVisibility(GONE);
                stickerLayout.setZoomable(true);
                blurMaskView.resetMask();
                break;
            case 2://保存编辑模式(提示效果预览操作)
                stickerLayout.setDrawMode(0);
                stickerLayout.setLockedHandlingLayer(true);
                stickerLayout.setBorder(true);
                stickerLayout.setIcons(false);
                blurMaskView.setVisibility(GONE);
                stickerLayout.setZoomable(false);
                blurMaskView.resetMask();
                break;
            case 3://背景模糊模式
                stickerLayout.setDrawMode(0);
                stickerLayout.setLockedHandlingLayer(true);
                stickerLayout.setBorder(true);
                stickerLayout.setIcons(false);
                blurMaskView.setVisibility(VISIBLE);
                // Requires backgroundBitmap to be set. The ratio is height over width; for
                // example, a 1080x1920 portrait bitmap gives 1920 / 1080 ≈ 1.78.
                final float height = (float) backgroundBitmap.getHeight();
                final float width = (float) backgroundBitmap.getWidth();
                final float ratio = height / width;
                // Posted to the blur mask's message queue so the ratio is applied after the view
                // has been made visible and laid out.
                blurMaskView.post(() -> blurMaskView.applyRatio(ratio));
                // This is the only mode that shows the blur mask, and it does not reset the mask,
                // so earlier mask edits remain.
                break;
            case 4://手动擦除模式
                // Draw mode 1 is used only here and draw mode 2 only in case 5; every other case
                // uses 0.
                stickerLayout.setDrawMode(1);
                stickerLayout.setLockedHandlingLayer(true);
                stickerLayout.setBorder(true);
                stickerLayout.setIcons(true);
                stickerLayout.setDeleteIconEnable(true);
                stickerLayout.setBackgroundDeleteEnable(true);
                blurMaskView.setVisibility(GONE);
                blurMaskView.resetMask();
                break;
            case 5://手动保留模式
                stickerLayout.setDrawMode(2);
                stickerLayout.setLockedHandlingLayer(true);
                stickerLayout.setBorder(true);
                stickerLayout.setIcons(true);
                blurMaskView.setVisibility(GONE);
                blurMaskView.resetMask();
                break;
            case 6://手动添加模式
                stickerLayout.setDrawMode(0);
                stickerLayout.setLockedHandlingLayer(false);
                stickerLayout.setLockedLayersEdit(false);
                stickerLayout.setBorder(true);
                stickerLayout.setIcons(true);
                stickerLayout.setDeleteIconEnable(true);
                stickerLayout.setBackgroundDeleteEnable(true);
                stickerLayout.setZoomable(true);
                blurMaskView.setVisibility(GONE);
                blurMaskView.resetMask();
                break;
            case 7://选择背景模式
                stickerLayout.setDrawMode(0);
                stickerLayout.setLockedHandlingLayer(false);
                stickerLayout.setBorder(true);
                stickerLayout.setIcons(true);
                // Mode 7 matches mode 0 except that both delete options are disabled. It does not
                // touch zoom or the layer-edit lock.
                stickerLayout.setDeleteIconEnable(false);
                stickerLayout.setBackgroundDeleteEnable(false);
                blurMaskView.setVisibility(GONE);
                blurMaskView.resetMask();
                break;
            case 8://禁止选择模式
                stickerLayout.setDrawMode(0);
                stickerLayout.setLockedLayersEdit(true);
                stickerLayout.setLockedHandlingLayer(true);
                // Mode 8 is the only mode that hides the border while locking both handling and
                // layer editing.
                stickerLayout.setBorder(false);
                stickerLayout.setIcons(false);
                stickerLayout.setDeleteIconEnable(false);
                stickerLayout.setBackgroundDeleteEnable(false);
                blurMaskView.setVisibility(GONE);
                stickerLayout.setZoomable(false);
                blurMaskView.resetMask();
                break;
            case 9://高级模板选择背景模式
                // Only mode 9 sets a template mode, and no other case resets it.
                stickerLayout.setTemplateMode(2);
                stickerLayout.setDrawMode(0);
                stickerLayout.setLockedHandlingLayer(false);
                stickerLayout.setBorder(true);
                stickerLayout.setIcons(true);
                stickerLayout.setLockedLayersEdit(false);
                stickerLayout.setDeleteIconEnable(false);
                stickerLayout.setBackgroundDeleteEnable(false);
                blurMaskView.setVisibility(GONE);
                blurMaskView.resetMask();
                break;
            default:
                break;
        }

    }

    /**
     * inverse is passed through unchanged; how it is read is up to BlurMaskView.
     */
    public void setBlurMaskAlpha(int alpha, boolean inverse) {
        blurMaskView.setMaskAlpha(alpha, inverse);
    }

    public void setBlurType(int type) {
        blurMaskView.setBlurType(type);
    }

    public void setOnMoveListener(BlurMaskView.OnMoveListener listener) {
        blurMaskView.setOnMoveListener(listener);
    }

    public void setOnStickerOperationListener(LayerOperationListener operationListener) {
        stickerLayout.setLayerOperationListener(operationListener);
    }


    public ImageSource getSelectedLayer() {
        return stickerLayout.getStickerView().getSelectedLayer();
    }

    public boolean canSave() {
        return stickerLayout.canSave();
    }

    public boolean canUndo() {
        return stickerLayout.canUndo();
    }

    public void saveCurrentStep() {
        stickerLayout.saveCurrentStep();
    }

    /**
     * Returns to mode 0 and then resets the layout's edit state and eraser type 0. Mode 0 is
     * applied before the layout reset.
     */
    public void resetEditMode() {
        setEditMode(0);
        stickerLayout.resetEdit();
        stickerLayout.setEraserType(0);
    }

    public void resetLayers() {
        stickerLayout.resetLayers();
    }

    public void resetLayerState() {
        stickerLayout.resetLayerState();
    }


    public void resetCutout() {
        stickerLayout.getStickerView().resetCutout();
    }

    public void setPenType(int penType) {
        stickerLayout.setPenType(penType);
    }

    public void setPenSize(int penSize) {
        stickerLayout.setPenSize(penSize);
    }

    public void hideLayers() {
        stickerLayout.hideLayers();
    }

    public void resetLayerOrder() {
        stickerLayout.resetLayerOrder();
    }

    public ImageSource getHandingLayer() {
        if (stickerLayout != null)
            return stickerLayout.getHandingLayer();
        return null;
    }

    public MaskedBitmapLayer getHandingGroupLayer() {
        if (stickerLayout != null)
            return stickerLayout.getHandingGroupLayer();
        return null;
    }

    public void addLayer(MaskedBitmapLayer layer, int degrees) {
        stickerLayout.addLayer(layer, degrees);
    }

    public void addLayerFromSticker(ImageSource layer, RenderParams params, ViewNode viewNode) {
        stickerLayout.addLayerFromSticker(layer, params, viewNode);
    }

    public void addEffectSticker(MaskedBitmapLayer layer) {
        stickerLayout.addEffectSticker(layer);
    }

    public void setLayerIndex(MaskedBitmapLayer layer, int index) {
        stickerLayout.setLayerIndex(layer, index);
    }

    public void removeEffect(MaskedBitmapLayer layer) {
        stickerLayout.removeEffect(layer);
    }

    public void addEffect(MaskedBitmapLayer layer) {
        stickerLayout.addEffect(layer);
    }

    public void removeEffectSticker(ImageSource layer) {
        stickerLayout.removeEffectSticker(layer);
    }

    public void refreshLayer(ImageSource layer) {
        stickerLayout.refreshLayer(layer);
    }

    public void setEnableDoubleClickTip(boolean show) {
        stickerLayout.setEnableDoubleClickTip(show);
    }

    public void bringLayerToFront(MaskedBitmapLayer layer) {
        stickerLayout.bringLayerToFront(layer);
    }

    public void finishEditing() {
        stickerLayout.getStickerView().finishEditing();
    }

    /**
     * "Cutout mode" here means the sticker editor's select mode equals 2. It is false when there
     * is no layout.
     */
    public boolean isCutoutMode() {
        return stickerLayout != null && stickerLayout.getStickerView().getSelectMode() == 2;
    }

    public void setStickerVisible(MaskedBitmapLayer layer, boolean visible) {
        stickerLayout.setStickerVisible(layer, visible);

    }

    /**
     * Copies the fill mode, color and source into the existing background element in place. Unlike
     * setTransparentBackground, it does not call refresh on the element.
     */
    public void applyBackgroundConfig(BackgroundConfig config) {
        if (config == null) return;

        BackgroundElement backgroundLayerElement = getStickerView().getBackgroundLayerElement();
        backgroundLayerElement.fillMode = config.fillMode;

        backgroundLayerElement.fillColor = config.fillColor;
        backgroundLayerElement.fillSource = config.fillSource;

    }

    public BlurMaskView getBlurMaskView() {
        return blurMaskView;
    }

    public boolean hasBackground() {
        return stickerLayout.hasBackground();
    }

    /**
     * Shows the tip at once and also enables it for later.
     */
    public void showDoubleClickTip() {
        stickerLayout.showDoubleClickTip(true);
        stickerLayout.setEnableDoubleClickTip(true);
    }

    public void clearSelection() {
        stickerLayout.clearSelection();
    }

    /**
     * Returns the undo result, but switches to mode 0 and eraser type 0 whether or not the undo
     * succeeded.
     */
    public boolean discardEdits() {
        final boolean undo = stickerLayout.undo();
        setEditMode(0);
        stickerLayout.setEraserType(0);
        return undo;
    }

    /**
     * Reuses any background already stored and loads the transparent drawable only when none
     * exists. It then refreshes the background element so the new background takes effect.
     */
    public void setTransparentBackground() {
        if (backgroundBitmap == null) {
            backgroundBitmap = getTransparentBackground();
        }
        pendingBackground = false;
        stickerLayout.applyBackground(backgroundBitmap, null, true);
        getBackgroundLayerElement().refresh();
    }

    private Bitmap getTransparentBackground() {
        // Casts to BitmapDrawable, so the R.drawable.ajd resource must be a bitmap.
        return ((BitmapDrawable) getResources().getDrawable(R.drawable.ajd)).getBitmap();
    }

    /**
     * A null bitmap is ignored and leaves the stored bitmap and pendingBackground unchanged. A
     * fitted background is not pending; an unfitted one is.
     */
    public void applyBackground(Bitmap background, EditRenderer renderer, boolean fit) {
        if (background == null) return;
        pendingBackground = !fit;
        this.backgroundBitmap = background;
        stickerLayout.applyBackground(background, renderer, fit);
    }

    public int getLayerIndex(ImageSource layer) {
        return stickerLayout.getLayerIndex(layer);
    }

    public List<ImageSource> getLayersList() {
        return stickerLayout.getStickerView().getLayersList();
    }

    public void loadTemplate(SessionState templateBean, ViewNode viewNode) {
        stickerLayout.loadTemplate(templateBean, viewNode);
    }

    public void transformLayer(ImageSource layer, MediaSource webMediaSet, float scaleRatio, ViewNode viewNode) {
        stickerLayout.transformLayer(layer, webMediaSet, scaleRatio, viewNode);
    }

    /**
     * Goes through getStickerLayout with no null check.
     */
    public Matrix getImageMatrix() {
        return getStickerLayout().getStickerView().getImageMatrix();
    }


    public boolean isPendingBackground() {
        return pendingBackground;
    }

    public void removeAllCutoutLayers() {
        stickerLayout.removeAllCutoutLayers();
    }

    public void clearStickers() {
        stickerLayout.getStickerView().clearStickers();
    }

    public MaskedBitmapLayer getCurrentEffectsSticker() {
        return stickerLayout.getCurrentEffectsSticker();
    }


    public boolean hasEditableLayer() {
        return stickerLayout.hasEditableLayer();
    }

    /**
     * Counts the layers whose type is 1 and returns the count as text.
     */
    public String countLayersOfType() {
        // Returns null without a layout. Otherwise it returns the decimal count, so an empty list
        // gives "0".
        if (stickerLayout == null) return null;
        List<ImageSource> layersList = stickerLayout.getStickerView().getLayersList();
        int size = 0;
        for (ImageSource imageSource : layersList) {
            if (imageSource.type == 1) size++;
        }
        return String.valueOf(size);
    }

    public void moveLayerUp(ImageSource layer) {
        stickerLayout.moveLayerUp(layer);
    }


    public BackgroundElement getBackgroundLayerByName(String name) {
        // Works on a copy, so the name is changed only on the returned element and the layout's
        // own background keeps its name.
        BackgroundElement backgroundElement = stickerLayout.getStickerView().getBackgroundLayerElement().copy();
        backgroundElement.name = name;
        return backgroundElement;
    }

    public void setBackgroundFilterData(FilterSettings filterSettings) {
        stickerLayout.setBackgroundFilterData(filterSettings);
    }
}
