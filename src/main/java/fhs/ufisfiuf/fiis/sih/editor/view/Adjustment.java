package fhs.ufisfiuf.fiis.sih.editor.view;

/** A colour adjustment of the selected layer (StickerEditor.applyAdjustment). */
public enum Adjustment {
    BRIGHTNESS, CONTRAST, SATURATION
}
