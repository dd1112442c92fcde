/*
 * Static helpers that take a StickerEditor. All of them except resetSelection do nothing or return
 * a fixed result: getColorFilter returns null, isInsideRect returns false and configure returns
 * the editor it was given.
 */
package fhs.ufisfiuf.fiis.sih.editor;

import android.graphics.ColorFilter;
import android.widget.ImageView;

import fhs.ufisfiuf.fiis.sih.editor.layer.ImageSource;

// Default implementations for StickerEditor, mostly no-ops
public final class EditorHelper {

    public static ColorFilter getColorFilter(StickerEditor editor) {
        return null;
    }

    public static void attachLayer(StickerEditor editor, ImageSource sticker) {
    }

    /**
     * Clears the selection by passing null to selectLayer; the editor implementation decides what
     * null means.
     */
    public static void resetSelection(StickerEditor editor) {
        editor.selectLayer(null);
    }

    public static boolean isInsideRect(StickerEditor editor, int left, int top, int right, int bottom) {
        return false;
    }

    public static void applyBorder(StickerEditor editor, boolean visible) {
    }

    public static void refreshAll(StickerEditor editor) {
    }

    public static void applyScaleType(StickerEditor editor, ImageView.ScaleType scaleType) {
    }

    public static void applyPenSize(StickerEditor editor, int size) {
    }

    public static void applyIcons(StickerEditor editor, boolean visible) {
    }

    public static void applyDrawMode(StickerEditor editor, int mode) {
    }

    public static StickerEditor configure(StickerEditor editor, boolean enabled) {
        return editor;
    }

    public static void applyDeleteEnable(StickerEditor editor, boolean enable) {
    }

    public static void applyLocked(StickerEditor editor, boolean locked) {
    }
}
