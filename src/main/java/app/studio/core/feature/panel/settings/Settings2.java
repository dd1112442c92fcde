package app.studio.core.feature.panel.settings;

/** A template's settings for one of its layers: scale and turn (degrees). */
public class Settings2 {
    public float scale = 1f;
    public float rotation;
}
