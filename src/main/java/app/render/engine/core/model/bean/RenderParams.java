package app.render.engine.core.model.bean;

/** How a template places a new layer: its scale and turn (degrees). */
public class RenderParams {
    public float scale = 1f;
    public float rotation;
}
