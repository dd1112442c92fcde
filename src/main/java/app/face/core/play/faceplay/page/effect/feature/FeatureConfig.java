package app.face.core.play.faceplay.page.effect.feature;

/**
 * Fields start as empty strings, but setters store whatever they are given, including null.
 * Readers in this package therefore still check getters for null or empty values.
 */
public final class FeatureConfig {
    public String faceName = "";
    public String gender = "";
    public String imageData = "";
    public String imageUrl = "";
    public String photoPath = "";
    public String taskId = "";

    public final void setGender(String str) {
        this.gender = str;
    }

    public final String getGender() {
        return this.gender;
    }

    public final void setPhotoPath(String str) {
        this.photoPath = str;
    }

    public final String getPhotoPath() {
        return this.photoPath;
    }

    public final void setImageUrl(String str) {
        this.imageUrl = str;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setImageData(String str) {
        this.imageData = str;
    }

    public final String getImageData() {
        return this.imageData;
    }

    public final void setFaceName(String str) {
        this.faceName = str;
    }

    public final String getFaceName() {
        return this.faceName;
    }

    public final void setTaskId(String str) {
        this.taskId = str;
    }

    public final String getTaskId() {
        return this.taskId;
    }
}
