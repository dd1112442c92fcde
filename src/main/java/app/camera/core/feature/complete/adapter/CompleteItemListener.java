/*
 * Callbacks for taps on the saved page's header and template rows, each carrying the row's id or
 * image path.
 */
package app.camera.core.feature.complete.adapter;

/** Taps on the saved page's rows. */
public interface CompleteItemListener {
    void onTemplateClick(String id);

    void onAgainClick();

    void onZoomClick(String path);

    void removeWatermark(String path);

    void shareImage(String path);

    void onJigsawFilterChanged(int index);
}
