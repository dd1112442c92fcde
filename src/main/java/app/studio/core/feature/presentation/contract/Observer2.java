package app.studio.core.feature.presentation.contract;

import app.ui.callback.BaseCallback;
import app.ui.registry.ViewNode;

/**
 * Built on BaseCallback rather than OperationHandle; keeps ViewNode listeners by add and remove.
 */
public interface Observer2 extends BaseCallback {

    void addListener(ViewNode listener);

    void removeListener(ViewNode listener);

}
