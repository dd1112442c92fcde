/*
 * Operation-handle contract whose addItem takes BitmapOptions while getAdapter returns a
 * LayerItem, plus clearItems and onShow.
 */
package app.studio.core.feature.presentation.contract;

import app.ui.callback.OperationHandle;
import app.studio.core.feature.editor.layer.LayerItem;
import app.studio.core.feature.presentation.model.bitmap.BitmapOptions;

public interface PlaylistView extends OperationHandle {

    void clearItems();

    LayerItem getAdapter();

    void addItem(BitmapOptions audio);

    void onShow();

}
