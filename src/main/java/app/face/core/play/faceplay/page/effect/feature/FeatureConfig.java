/*
 * Mutable holder for the inputs an effect page reads: gender, face name, task id, photo path,
 * image URL and image data. Each one is a public field with a plain getter and setter.
 */
package app.face.core.play.faceplay.page.effect.feature;

public final class FeatureConfig {
    /**
     * Fields start as empty strings, but the setters store whatever they are given, including
     * null. This is why PhotoAgeFeature.start checks the image URL and photo path for both null
     * and zero length.
     */
    public String faceName = "";
    public String gender = "";
    public String imageData = "";
    public String imageUrl = "";
    public String photoPath = "";
    public String taskId = "";

    public final void setGender(String gender) {
        this.gender = gender;
    }

    public final String getGender() {
        return this.gender;
    }

    public final void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public final String getPhotoPath() {
        return this.photoPath;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public final String getImageData() {
        return this.imageData;
    }

    public final void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public final String getFaceName() {
        return this.faceName;
    }

    public final void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public final String getTaskId() {
        return this.taskId;
    }
}
