package app.studio.base.edit.model;

import app.render.engine.core.model.bean.EditRenderer;
import app.studio.base.edit.data.state.session.SessionState;

/** What a layer of the cutout editor is made of: its cached image, state, colour settings and fill. */
public class BackgroundElement {
    public String name;
    public String cacheKey;
    public boolean editable = true;
    public boolean flipHorizontal;
    public int renderType;
    public SessionState sessionState;
    public EditRenderer editRenderer;
    /** Background fill: mode, colour and the source (path) of a picture fill. */
    public int fillMode;
    public int fillColor;
    public String fillSource;
    /** Run by refresh(): the surface that shows this element redraws. */
    public Runnable onChanged;

    public BackgroundElement copy() {
        BackgroundElement c = new BackgroundElement();
        c.name = name;
        c.cacheKey = cacheKey;
        c.editable = editable;
        c.flipHorizontal = flipHorizontal;
        c.renderType = renderType;
        c.sessionState = sessionState == null ? null : sessionState.copy();
        c.editRenderer = editRenderer == null ? null : editRenderer.copy();
        c.fillMode = fillMode;
        c.fillColor = fillColor;
        c.fillSource = fillSource;
        return c;
    }

    public void refresh() {
        if (onChanged != null) onChanged.run();
    }
}
