package app.camera.preview.ui.result;

/** The paths of a taken photo: the gallery copy (primary) and the app-folder copy (secondary). */
public class CaptureResult {
    private String primaryPath;
    private String secondaryPath;

    public String getPrimaryPath() {
        return primaryPath;
    }

    public void setPrimaryPath(String primaryPath) {
        this.primaryPath = primaryPath;
    }

    public String getSecondaryPath() {
        return secondaryPath;
    }

    public void setSecondaryPath(String secondaryPath) {
        this.secondaryPath = secondaryPath;
    }
}
