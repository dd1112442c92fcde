package app.feature.main.bridge;

/** Shares a link that a web page hands over. */
public interface LinkShareHandler {
    void shareLink(String link, String title, String content, String btn, String type);
}
