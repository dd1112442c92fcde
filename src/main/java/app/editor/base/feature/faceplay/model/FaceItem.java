package app.editor.base.feature.faceplay.model;

/** One face-play material: its group, name, picture, and the template image it fuses a face into. */
public final class FaceItem {
    private final String group;
    private final String name;
    private final int iconRes;

    public FaceItem(String group, String name, int iconRes) {
        this.group = group;
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    /** The material's picture, which is also its template image. */
    public int getIconRes() {
        return iconRes;
    }
}
