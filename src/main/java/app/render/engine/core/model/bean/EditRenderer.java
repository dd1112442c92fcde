package app.render.engine.core.model.bean;

/** A layer's colour adjustments: brightness and contrast offsets (-1..1) and saturation (0..2, 1 plain). */
public class EditRenderer {
    public float brightness;
    public float contrast;
    public float saturation = 1f;

    public EditRenderer copy() {
        EditRenderer r = new EditRenderer();
        r.copyFrom(this);
        return r;
    }

    public void copyFrom(EditRenderer other) {
        brightness = other.brightness;
        contrast = other.contrast;
        saturation = other.saturation;
    }
}
