package app.main.core.feature.faceplay.tricks.select.view;

import app.main.core.feature.faceplay.tricks.select.TricksItem;

/** The tricks page as its presenter drives it. */
public interface TricksView {
    void showTitle(String title, String tips);

    void onItemSelected(TricksItem item, int index);

    void showLoading();

    void hideLoading();

    void onTransformStart();
}
