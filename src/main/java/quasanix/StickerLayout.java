package quasanix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.filter.engine.gpu.core.source.MediaSource;
import app.render.engine.core.model.bean.EditRenderer;
import app.render.engine.core.model.bean.RenderParams;
import app.studio.base.edit.data.state.session.SessionState;
import app.studio.core.feature.config.FilterSettings;
import app.studio.core.feature.panel.settings.Settings2;
import app.ui.registry.ViewNode;
import fhs.ufisfiuf.fiis.sih.editor.LayerOperationListener;
import fhs.ufisfiuf.fiis.sih.editor.layer.ImageSource;
import fhs.ufisfiuf.fiis.sih.editor.layer.MaskedBitmapLayer;
import fhs.ufisfiuf.fiis.sih.editor.view.Adjustment;

/**
 * The cutout editor's surface: draws the layers of its StickerView and hands it the touches; the
 * edit calls of CutoutEditView land here.
 */
public class StickerLayout extends View {
    private final StickerView stickerView;
    private boolean lockedLayersEdit;
    private Adjustment adjustment;

    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        stickerView = new StickerView(this);
    }

    public StickerView getStickerView() {
        return stickerView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        stickerView.setClipBounds(0, 0, w, h);
        stickerView.layoutBackground();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        stickerView.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockedLayersEdit) return false;
        stickerView.onTouchEvent(event);
        return true;
    }

    // ---- modes and flags ----

    public void setDrawMode(int mode) {
        stickerView.setDrawMode(mode);
    }

    public void setLockedHandlingLayer(boolean locked) {
        stickerView.setLockedHandlingLayer(locked);
    }

    public boolean isHandlingLocked() {
        return stickerView.isLocked();
    }

    /** While set, no layer takes touches. */
    public void setLockedLayersEdit(boolean locked) {
        lockedLayersEdit = locked;
    }

    public void setBorder(boolean show) {
        stickerView.setBorder(show);
    }

    public void setIcons(boolean show) {
        stickerView.setIcons(show);
    }

    public void setDeleteIconEnable(boolean enable) {
        stickerView.setDeleteIconEnable(enable);
    }

    public void setBackgroundDeleteEnable(boolean enable) {
        stickerView.setBackgroundDeleteEnable(enable);
    }

    public void setZoomable(boolean zoomable) {
        stickerView.setZoomable(zoomable);
    }

    public void setTemplateMode(int mode) {
        stickerView.setTemplateMode(mode);
    }

    public void setEraserType(int type) {
        stickerView.setEraserType(type);
    }

    public void setPenType(int type) {
        stickerView.setPenType(type);
    }

    public void setPenSize(int size) {
        stickerView.setPenSize(size);
    }

    public void setLayerOperationListener(LayerOperationListener listener) {
        stickerView.setLayerOperationListener(listener);
    }

    public void setEnableDoubleClickTip(boolean enable) {
        stickerView.setEnableDoubleClickTip(enable);
    }

    public void showDoubleClickTip(boolean show) {
        stickerView.setEnableDoubleClickTip(show);
        invalidate();
    }

    /** Selects the cutout subject for the given colour adjustment, in the given select mode. */
    public void selectLayer(int selectMode, Adjustment adjustment) {
        this.adjustment = adjustment;
        stickerView.setSelectMode(selectMode);
        MaskedBitmapLayer main = stickerView.getMainCutoutSticker();
        if (main != null) stickerView.setSelectedLayer(main);
    }

    public Adjustment getAdjustment() {
        return adjustment;
    }

    public void clearSelection() {
        stickerView.unselectAll();
    }

    // ---- renderers ----

    public EditRenderer getEditRendererBean() {
        EditRenderer r = stickerView.getEditRendererBean();
        return r == null ? new EditRenderer() : r;
    }

    public void setEditRendererBean(EditRenderer renderer) {
        stickerView.setEditRendererBean(renderer);
    }

    public EditRenderer getBackgroundEditRendererBean() {
        return stickerView.getBackgroundEditRendererBean();
    }

    public void setBackgroundFilterData(FilterSettings settings) {
        stickerView.setBackgroundFilterData(settings);
    }

    // ---- background ----

    public void applyBackground(Bitmap background, EditRenderer renderer, boolean fit) {
        stickerView.setBackground(background, renderer, fit);
    }

    public boolean hasBackground() {
        return stickerView.getBackgroundLayer() != null;
    }

    /** Applies a template's blend state to the background and places it by the node. */
    public void loadTemplate(SessionState template, ViewNode node) {
        MaskedBitmapLayer bg = stickerView.getBackgroundLayer();
        if (bg == null) return;
        bg.backgroundElement.sessionState = template.copy();
        stickerView.setTemplateMode(2);
        place(bg, node, 1f, 0f);
    }

    // ---- layers ----

    /** Adds a cutout layer in the middle of the surface, half its width at most, turned by degrees. */
    public void addLayer(MaskedBitmapLayer layer, int degrees) {
        stickerView.saveStep();
        int w = getWidth() > 0 ? getWidth() : layer.getWidth();
        int h = getHeight() > 0 ? getHeight() : layer.getHeight();
        float s = Math.min(1f, Math.min(w / 2f / Math.max(1, layer.getWidth()), h / 2f / Math.max(1, layer.getHeight())));
        Matrix m = new Matrix();
        m.setScale(s, s);
        m.postTranslate((w - layer.getWidth() * s) / 2f, (h - layer.getHeight() * s) / 2f);
        m.postRotate(degrees, w / 2f, h / 2f);
        layer.applyMatrix(m);
        stickerView.addLayer(layer);
        stickerView.setSelectedLayer(layer);
    }

    /** Adds a layer placed as the template node says (offset, z index, alpha) at the params' scale and turn. */
    public void addLayerFromSticker(ImageSource layer, RenderParams params, ViewNode node) {
        stickerView.saveStep();
        place(layer, node, params.scale, params.rotation);
        stickerView.addLayerAt(layer, node.zIndex);
    }

    /** Places the layer by the node, scaled by the ratio; the media names the layer's new source. */
    public void transformLayer(ImageSource layer, MediaSource media, float scaleRatio, ViewNode node) {
        if (media != null) layer.getImageInfo().path = media.path;
        place(layer, node, scaleRatio, 0f);
        stickerView.moveLayerTo(layer, node.zIndex);
    }

    /** Applies the settings' scale and turn to the count-th layer, placed by the node. */
    public void applySettings(Settings2 settings, ViewNode node, int count) {
        if (count < 0 || count >= stickerView.getLayersList().size()) return;
        place(stickerView.getLayersList().get(count), node, settings.scale, settings.rotation);
    }

    private void place(ImageSource layer, ViewNode node, float scale, float rotation) {
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postRotate(rotation, layer.getWidth() * scale / 2f, layer.getHeight() * scale / 2f);
        m.postTranslate(node.offsetX, node.offsetY);
        layer.applyMatrix(m);
        if (node.alpha > 0) layer.setAlpha(node.alpha / 255f);
        invalidate();
    }

    public void deleteLayer(ImageSource layer) {
        stickerView.saveStep();
        stickerView.removeLayer(layer);
    }

    public void addEffectSticker(MaskedBitmapLayer layer) {
        stickerView.addLayer(layer);
        stickerView.setCurrentEffectsSticker(layer);
    }

    public void removeEffectSticker(ImageSource layer) {
        stickerView.removeLayer(layer);
        if (stickerView.getCurrentEffectsSticker() == layer) stickerView.setCurrentEffectsSticker(null);
    }

    public void addEffect(MaskedBitmapLayer layer) {
        stickerView.setCurrentEffectsSticker(layer);
        invalidate();
    }

    public void removeEffect(MaskedBitmapLayer layer) {
        if (stickerView.getCurrentEffectsSticker() == layer) stickerView.setCurrentEffectsSticker(null);
        invalidate();
    }

    public MaskedBitmapLayer getCurrentEffectsSticker() {
        return stickerView.getCurrentEffectsSticker();
    }

    public void setLayerIndex(MaskedBitmapLayer layer, int index) {
        stickerView.moveLayerTo(layer, index);
    }

    public int getLayerIndex(ImageSource layer) {
        return stickerView.indexOfLayer(layer);
    }

    public void moveLayerUp(ImageSource layer) {
        stickerView.saveStep();
        stickerView.moveLayerUp(layer);
    }

    public void bringLayerToFront(MaskedBitmapLayer layer) {
        stickerView.saveStep();
        stickerView.bringToFront(layer);
    }

    /** Orders the cutout layers back by when they were added: the main subject at the bottom. */
    public void resetLayerOrder() {
        for (MaskedBitmapLayer l : stickerView.getCutoutLayerList()) stickerView.sendToBack(l);
        MaskedBitmapLayer main = stickerView.getMainCutoutSticker();
        if (main != null) stickerView.sendToBack(main);
    }

    public void refreshLayer(ImageSource layer) {
        if (layer instanceof MaskedBitmapLayer) ((MaskedBitmapLayer) layer).updateColorFilter();
        invalidate();
    }

    public void setStickerVisible(MaskedBitmapLayer layer, boolean visible) {
        layer.visible = visible;
        invalidate();
    }

    public void hideLayers() {
        for (ImageSource l : stickerView.getLayersList()) l.visible = false;
        invalidate();
    }

    /** Shows every layer again and clears the selection. */
    public void resetLayerState() {
        for (ImageSource l : stickerView.getLayersList()) l.visible = true;
        stickerView.unselectAll();
    }

    public void resetLayers() {
        stickerView.resetTransform();
    }

    public void removeAllCutoutLayers() {
        stickerView.saveStep();
        for (MaskedBitmapLayer l : stickerView.getCutoutLayerList()) stickerView.removeLayer(l);
    }

    public ImageSource getHandingLayer() {
        return stickerView.getHandingLayer();
    }

    public MaskedBitmapLayer getHandingGroupLayer() {
        return (MaskedBitmapLayer) stickerView.getHandingGroupLayer();
    }

    public boolean hasEditableLayer() {
        for (ImageSource l : stickerView.getLayersList()) {
            if (l.visible && l.isEditable()) return true;
        }
        return false;
    }

    // ---- steps ----

    public boolean canSave() {
        return !stickerView.isEmpty();
    }

    public boolean canUndo() {
        return stickerView.canUndo();
    }

    public void saveCurrentStep() {
        stickerView.saveStep();
    }

    public boolean undo() {
        if (!stickerView.canUndo()) return false;
        stickerView.undoEdit();
        return true;
    }

    /** Drops an unfinished stroke and bakes the finished ones. */
    public void resetEdit() {
        stickerView.cancelPendingEdit();
        stickerView.commitChanges();
    }
}
