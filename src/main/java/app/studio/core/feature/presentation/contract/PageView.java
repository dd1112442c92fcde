/*
 * Operation-handle contract for paging: next and previous steps, direct page selection, and
 * setters for page count and size.
 */
package app.studio.core.feature.presentation.contract;

import app.ui.callback.OperationHandle;
import app.ui.registry.ViewNode;
import app.studio.core.feature.presentation.model.paging.PageInfo;

public interface PageView extends OperationHandle {

    /**
     * Returns a ViewNode; the PageInfo value comes from getPageData instead.
     */
    ViewNode getPageInfo();

    PageInfo getPageData();

    void nextPage();

    void prevPage();

    void setPage(int page);

    void setPageCount(int pageCount);

    void setPageSize(int pageSize);

    void onShow();

}
