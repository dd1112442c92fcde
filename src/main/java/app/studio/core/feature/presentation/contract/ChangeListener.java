package app.studio.core.feature.presentation.contract;

import app.ui.callback.OperationCallback;
import app.ui.fragment.FragmentContract;

/**
 * Same argument as ConfigListener, but built on OperationCallback.
 */
public interface ChangeListener extends OperationCallback {

    void onChanged(FragmentContract model);

}
