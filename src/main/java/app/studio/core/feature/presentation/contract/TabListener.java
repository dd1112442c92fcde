/*
 * Operation-handle contract reporting tab switches as an int type, and item picks with an index, a
 * CutoutResult and the tab type.
 */
package app.studio.core.feature.presentation.contract;

import app.ui.callback.OperationHandle;
import app.photo.camera.core.cutout.segment.CutoutResult;

public interface TabListener extends OperationHandle {

    void onTabChanged(int tabType);

    void onItemSelected(int index, CutoutResult track, int tabType);

    /** The page has delivered its result. */
    void onFinished();

}
