/*
 * Drawable layer that hands touch down, move and up events to an optional GestureListener
 * delegate. It also carries per-layer state: a position index set at construction or through
 * setIndex, a button position in btnX and btnY, and a stroke width. When no delegate is set, touch
 * events are dropped.
 */
package fhs.ufisfiuf.fiis.sih.editor.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.bramerel.edit.free.CameraApp;

import fhs.ufisfiuf.fiis.sih.editor.StickerEditor;
import app.studio.base.edit.editor.gesture.GestureListener;
import app.lib.core.common.screen.DisplayHelper;

public class GestureDrawableLayer extends DrawableLayer implements GestureListener {

    public GestureListener gestureListener;
    /**
     * Holds the pixel value that DisplayHelper.dp2px returns for 12 with the app's global context,
     * read back through getStrokeWidth.
     */
    public float strokeWidth = DisplayHelper.dp2px(CameraApp.getGlobalContext(), 12);
    public int index = 0;
    public float btnY;
    public float btnX;

    public GestureDrawableLayer(Drawable drawable, int position) {
        super(drawable);
        Color.parseColor("#33000000");
        index = position;
    }

    @Override
    public void onTouchMove(StickerEditor stickerEditor, MotionEvent motionEvent) {
        // Each touch callback forwards only when a delegate is set, so a layer without a listener
        // ignores gestures.
        if (gestureListener != null) {
            gestureListener.onTouchMove(stickerEditor, motionEvent);
        }
    }

    @Override
    public void onTouchDown(StickerEditor stickerEditor, MotionEvent motionEvent) {
        if (gestureListener != null) {
            gestureListener.onTouchDown(stickerEditor, motionEvent);
        }
    }

    public void setGestureListener(GestureListener listener) {
        gestureListener = listener;
    }

    public void setBtnX(float f) {
        btnX = f;
    }

    public GestureListener getGestureListener() {
        return gestureListener;
    }

    public void setBtnY(float f) {
        btnY = f;
    }

    public void setIndex(int position) {
        index = position;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public void drawBorder(Canvas canvas, Paint paint) {
        // Renders the drawable the same way as DrawableLayer.draw, passing 0 as the layer
        // argument.
        super.draw(canvas, 0);
    }

    public int getIndex() {
        return this.index;
    }

    public float getBtnY() {
        return this.btnY;
    }

    @Override
    public void onTouchUp(StickerEditor stickerEditor, MotionEvent motionEvent) {
        if (this.gestureListener != null) {
            this.gestureListener.onTouchUp(stickerEditor, motionEvent);
        }
    }

    public float getBtnX() {
        return this.btnX;
    }

    @Override
    public int getType() {
        // Type code 3 marks this layer kind, alongside 1 for MaskedBitmapLayer and 6 for
        // StickerLayer.
        return 3;
    }
}
