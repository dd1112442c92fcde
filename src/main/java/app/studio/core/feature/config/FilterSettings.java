package app.studio.core.feature.config;

import app.render.engine.core.model.bean.EditRenderer;

/** A filter chosen for the background: its name and the colour adjustments it applies. */
public class FilterSettings {
    public String name;
    public EditRenderer renderer = new EditRenderer();
}
