/*
 * Operation-handle contract for StickerInfo items, each added with a label string; it also reports
 * count and header, scrolls to an index and accepts a PageState.
 */
package app.studio.core.feature.presentation.contract;

import app.ui.callback.OperationHandle;
import app.studio.core.feature.sticker.data.model.info.StickerInfo;
import app.studio.core.feature.presentation.model.page.PageState;

public interface ListView extends OperationHandle {

    void addItem(StickerInfo item, String label);

    void clearItems();

    int getCount();

    String getHeader();

    void onShow();

    void scrollTo(int index);

    void setPageState(PageState pageState);

    void refresh2();

}
