/*
 * An immutable value object: the constructor sets every field once and each getter returns it
 * unchanged. TricksPresenter builds the items and TricksHost turns the chosen one into an effect
 * request. getResourceId always returns 0, so no item has a loading animation.
 */
package app.main.core.feature.faceplay.tricks.select;

import app.main.core.feature.faceplay.PlayItem;

/**
 * One trick of a face-play function: its title and icon, the before/after preview images, and the
 * request it makes (function, gender or level, image data).
 */
public final class TricksItem implements PlayItem {
    /**
     * Key of the trick, such as grow_old_<level>, male or magic_3d.
     */
    private final String type;
    private final String title;
    private final String iconUrl;
    private final String leftImage;
    private final String rightImage;
    /**
     * TricksHost uses this to choose the effect page through FunctionFactory, and it also passes
     * it to setPhotoPath.
     */
    private final String function;
    private final String gender;
    /**
     * Extra request data, such as magic_3d for the cartoon styles, or empty.
     */
    private final String imageData;

    public TricksItem(String type, String title, String iconUrl, String leftImage, String rightImage, String function,
            String gender, String imageData) {
        this.type = type;
        this.title = title;
        this.iconUrl = iconUrl;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.function = function;
        this.gender = gender;
        this.imageData = imageData;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLeftImage() {
        return leftImage;
    }

    public String getRightImage() {
        return rightImage;
    }

    public String getFunction() {
        return function;
    }

    public String getGender() {
        return gender;
    }

    public String getImageData() {
        return imageData;
    }

    @Override
    public int getResourceId() {
        return 0;
    }
}
