package app.camera.editor.feature.adjust.model;

/** Adjustment values of a blur: brightness of the blurred part (0..100, 50 unchanged) and intensity. */
public class AdjustBean {
    public Float brightness;
    public Float intensity;
}
