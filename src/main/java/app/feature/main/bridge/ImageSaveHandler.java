package app.feature.main.bridge;

/** Saves an image that a web page hands over, by URL or as base64 data; true when it was saved. */
public interface ImageSaveHandler {
    boolean saveImageFromUrl(String url);

    boolean saveImageFromBase64(String base64);
}
