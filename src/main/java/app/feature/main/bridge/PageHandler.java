package app.feature.main.bridge;

/** A web page's requests to open another page or to close its own. */
public interface PageHandler {
    void openPage(String link);

    void closePage();
}
