/*
 * Contract through which a screen asks its presenter for the first page, the next page or a fresh
 * first page.
 */
package app.camera.common.module.material.ui.presenter;

public interface TemplatePresenter {
    void loadFirstPage();

    void loadMore();

    void refresh();
}
