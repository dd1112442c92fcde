/*
 * Operation-handle contract whose onStateChanged delivers a FragmentContract to the implementer.
 */
package app.studio.core.feature.presentation.contract;

import app.ui.callback.OperationHandle;
import app.ui.fragment.FragmentContract;

public interface StateListener extends OperationHandle {

    void onStateChanged(FragmentContract model);

}
