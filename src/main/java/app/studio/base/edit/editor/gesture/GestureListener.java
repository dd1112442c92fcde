/*
 * Callback contract for a gesture layer: it gets each touch's down, move and up events together
 * with the sticker editor they happen in.
 */
package app.studio.base.edit.editor.gesture;

import android.view.MotionEvent;

import fhs.ufisfiuf.fiis.sih.editor.StickerEditor;

/** Touch callbacks of a gesture layer. */
public interface GestureListener {
    void onTouchDown(StickerEditor editor, MotionEvent event);

    void onTouchMove(StickerEditor editor, MotionEvent event);

    void onTouchUp(StickerEditor editor, MotionEvent event);
}
