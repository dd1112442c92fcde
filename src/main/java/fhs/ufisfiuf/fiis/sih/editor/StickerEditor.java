/*
 * Contract for a layered sticker editor. It keeps an ordered list of ImageSource layers and one
 * selection. It has a background with its own mask, element, filter and renderer data. It also
 * covers drawing and eraser settings, undo state, and view options such as scale, clipping, icons
 * and transparency. Several setters and the add methods return StickerEditor, so calls can be
 * chained. Layer events go to the LayerOperationListener given through setLayerOperationListener.
 */
package fhs.ufisfiuf.fiis.sih.editor;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.studio.base.edit.model.BackgroundElement;
import fhs.ufisfiuf.fiis.sih.editor.layer.ImageSource;
import fhs.ufisfiuf.fiis.sih.editor.layer.MaskedBitmapLayer;
import fhs.ufisfiuf.fiis.sih.editor.layer.StickerLayer;
import app.studio.core.feature.config.FilterSettings;
import app.studio.base.edit.data.state.shape.BitmapOptions;
import fhs.ufisfiuf.fiis.sih.editor.view.Adjustment;
import fhs.ufisfiuf.fiis.sih.editor.view.OffsetListener;
import fhs.ufisfiuf.fiis.sih.editor.view.ScaleListener;
import app.render.engine.core.model.bean.EditRenderer;

import java.util.List;

public interface StickerEditor {
    /**
     * isInClipRect and setClipBounds take int edges in the order left, top, right, bottom;
     * getStickerClipRect returns the clip as a Rect.
     */
    boolean isInClipRect(int left, int top, int right, int bottom);

    void setClipBounds(int left, int top, int right, int bottom);

    /**
     * The layer may be null, so implementations have to answer for a null argument.
     */
    boolean canSelectLayer(@Nullable ImageSource layer);

    void flipLayer(ImageSource sticker);

    void rotateSelected();

    ImageSource getSelectedLayer();

    MaskedBitmapLayer getCurrentEffectsSticker();

    void setSelectedLayer(ImageSource sticker);

    MaskedBitmapLayer getMainCutoutSticker();

    int getStickerCount();

    MaskedBitmapLayer createLayerForSticker(MaskedBitmapLayer sticker, Bitmap bitmap);

    void removeLayer(ImageSource sticker);

    void translateLayer(ImageSource sticker, float dx, float dy);

    /**
     * addLayer, addLayerAt and addLayerWithAlpha each require a non-null layer and return the
     * editor; the last two also take a list index, and the last one also takes an alpha.
     */
    StickerEditor addLayer(@NonNull ImageSource sticker);

    StickerEditor addLayerAt(@NonNull ImageSource sticker, int index);

    StickerEditor addLayerWithAlpha(@NonNull ImageSource sticker, int index, float alpha);

    /**
     * Takes float edges, unlike the int edges of setClipBounds.
     */
    void updateLayerBounds(ImageSource sticker, float left, float top, float right, float bottom);

    boolean isLayerSelected(ImageSource sticker);

    void notifyLayersChanged();

    /**
     * The cutout list is typed MaskedBitmapLayer, while getLayersList returns every layer as ImageSource.
     */
    List<MaskedBitmapLayer> getCutoutLayerList();
    List<ImageSource> getLayersList();

    void moveLayerUp(@NonNull ImageSource sticker);

    void setBringToFrontCurrentSticker(ImageSource layer);


    void sendToBack(ImageSource sticker);

    void bringToFront(ImageSource layer);

    void refreshLayers();

    void moveLayerDown(ImageSource sticker);

    /**
     * Gives the layer's position in the order used by moveLayerUp, moveLayerDown, sendToBack and
     * bringToFront.
     */
    int indexOfLayer(ImageSource sticker);

    void setApplyTemplateFlag(boolean flag);

    boolean hasSelection();

    /**
     * selectLayer, deselectLayer and unselectAll change the selection, and hasSelection and
     * getSelectedLayer read it; EditorHelper.resetSelection clears it by passing null to
     * selectLayer.
     */
    void selectLayer(ImageSource sticker);

    void deselectLayer(ImageSource sticker);

    void unselectAll();

    StickerEditor setSelectable(boolean selectable);

    void removeAllStickers();

    void clearAll();

    void refreshView();

    void clearBackground();

    void resetView();

    void resetTransform();

    void clearHistory();

    void reset();

    void setIcons(boolean white);

    void setZoomable(boolean zoomable);

    void setBorder(boolean visible);

    void setDeleteIconEnable(boolean enable);

    void setOperationIconTurnDownEnable(boolean enable);

    void setWatermarkClickEnable(boolean enable);

    void onTouchEvent(@NonNull MotionEvent event);
    
    void setDrawingEnabled(boolean enabled);
    
    boolean isEmpty();

    StickerEditor setLayerEditable(@NonNull ImageSource sticker, boolean enabled);
    
    /**
     * canUndo and canRedo report whether history is available; undoEdit acts on it, and
     * clearHistory empties it.
     */
    boolean canUndo();
    
    boolean canRedo();
    
    void undoEdit();

    void setPenType(int type);

    void setPenSize(int size);

    void setDrawMode(int mode);

    void cancelPendingEdit();

    void commitChanges();

    void setLockedHandlingLayer(boolean locked);

    /**
     * Pairs a float value with the Adjustment kind it applies to.
     */
    void applyAdjustment(float value, Adjustment type);

    ColorFilter getColorFilter();

    Matrix getImageMatrix();

    float getScale();

    void setScaleType(ImageView.ScaleType scaleType);

    void setTransparentBackgroundResId(int resId);

    void setTransparentBackground(boolean transparent);

    boolean getTransparentBackground();

    void setBackgroundLayerSelectEnable(boolean enable);

    void setBackgroundDeleteEnable(boolean enable);

    //Watermark
    ImageSource getWatermarkLayer();

    /**
     * The mask is set as a MaskedBitmapLayer but getBackgroundLayerMask returns it only as an
     * ImageSource.
     */
    void setBackgroundLayerMask(MaskedBitmapLayer maskBean);//遮罩
    void setBackgroundLayerElement(BackgroundElement element);

    ImageSource getBackgroundLayerMask();

    BackgroundElement getBackgroundLayerElement();

    /**
     * The background and the editor as a whole each keep their own EditRenderer, read back through
     * the matching getter.
     */
    void setBackgroundEditRendererBean(EditRenderer bean);
    EditRenderer getBackgroundEditRendererBean();

    void setEditRendererBean(EditRenderer bean);
    EditRenderer getEditRendererBean();

    //背景滤镜
    void setBackgroundFilterData(FilterSettings filterData); //滤镜数据

    ImageSource getHandingGroupLayer();

    ImageSource getHandingLayer();

    void setTemplateMode(int mode);

    MaskedBitmapLayer createBitmapLayer(Bitmap bitmap);

    /**
     * Takes flags named scaleToFit, addToList and selectAfterAdd together with BitmapOptions, and
     * returns a StickerLayer rather than the MaskedBitmapLayer that createBitmapLayer returns.
     */
    StickerLayer buildLayerBitmap(Bitmap bitmap, boolean scaleToFit, boolean addToList, BitmapOptions options, boolean selectAfterAdd);

    void setBgImageBitmap(Bitmap bitmap);

    void setEnableDoubleClickTip(boolean enable);

    void setEnableSingleClickTip(boolean enable);

    void setOnViewDragListener(OffsetListener listener);

    boolean isBackgroundVisible();

    void release();

    void setOnScaleChangeListener(ScaleListener listener);

    void setViewVisibility(int visibility);

    int getSelectMode();

    LayerOperationListener getLayerOperationListener();

    Rect getStickerClipRect();

    /**
     * Returns the editor so calls can be chained; isEditable reads the value back.
     */
    StickerEditor setEditable(boolean editable);

    boolean isEditable();

    /**
     * Accepts null, and getLayerOperationListener returns whatever listener is currently set.
     */
    StickerEditor setLayerOperationListener(@Nullable LayerOperationListener listener);

    int getImageAlphaVal();

    void setEraserType(int type);

    boolean isLocked();
}
