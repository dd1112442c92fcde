package app.camera.core.feature.model.template;

/**
 * One row of the saved page's feed: the saved image (TYPE_IMAGE, its path in {@code title}) or a
 * template (an id, its title; the id names the action it opens).
 */
public final class TemplateItem {
    public static final int TYPE_TEMPLATE = 0;
    public static final int TYPE_IMAGE = 1;
    public final int type;
    public final String id;
    public final String title;

    public TemplateItem(int type, String id, String title) {
        this.type = type;
        this.id = id;
        this.title = title;
    }
}
