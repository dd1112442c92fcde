/*
 * Operation-handle contract with a single parameterless onShow callback.
 */
package app.studio.core.feature.presentation.contract;

import app.ui.callback.OperationHandle;

public interface ShowListener extends OperationHandle {

    void onShow();

}
