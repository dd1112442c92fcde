package app.model.api.result;

/** A saved collage: the saved file and its thumbnail. */
public final class SaveResult {
    public final String sourcePath;
    public final String thumbUrl;

    public SaveResult(String sourcePath, String thumbUrl) {
        this.sourcePath = sourcePath;
        this.thumbUrl = thumbUrl;
    }
}
