/*
 * Contract for the saved page's presenter: setup stores the paths, loadTemplates starts the feed,
 * loadMore continues it, and the rest handle taps.
 */
package app.camera.core.feature.complete.presenter;

import app.shared.core.view.stats.PageInfo;

/** The saved page's presenter. */
public interface CompletePresenter {
    void attachView(Object view);

    void detachView();

    void setup(String imagePath, String originalPath, PageInfo statistic);

    void loadTemplates();

    void loadMore();

    void applyTemplate(String id);

    void onAgain();

    void onDone();

    void onWatermarkRemoved();

    void confirmRemoveWatermark();
}
