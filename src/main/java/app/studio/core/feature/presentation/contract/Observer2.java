package app.studio.core.feature.presentation.contract;

import app.ui.callback.OperationCallback;
import app.ui.registry.ViewNode;

/**
 * Built on OperationCallback rather than OperationHandle; keeps ViewNode listeners by add and remove.
 */
public interface Observer2 extends OperationCallback {

    void addListener(ViewNode listener);

    void removeListener(ViewNode listener);

}
