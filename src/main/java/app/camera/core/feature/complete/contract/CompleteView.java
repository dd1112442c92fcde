/*
 * The saved page's view as its presenter drives it: showing feed rows, progress and errors, and
 * opening the screens that follow.
 */
package app.camera.core.feature.complete.contract;

import java.util.List;

import app.camera.core.feature.model.template.TemplateItem;

/** What the saved page's presenter drives. */
public interface CompleteView {
    void showTemplates(List<TemplateItem> list, boolean refresh);

    void showProgress();

    void hideProgress();

    void showErrorView();

    void onLoadFailed(String message);

    /**
     * Per the presenter's report, hasMore is FALSE when the catalogue is empty, TRUE once all of
     * it is shown and null while entries remain.
     */
    void onTemplatesLoaded(Boolean hasMore, String error);

    void onTemplatesRefreshed(Boolean ok, String error);

    void showToastTip();

    void hideToastTip();

    void refreshOriginalImage();

    void backToHome();

    void openCamera();

    void openEditPicker();

    void openFunction(String functionType);

    void openCollage();

    void openHeaderPicker(boolean makeHeader);
}
