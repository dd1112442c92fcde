package app.studio.core.feature.presentation.contract;

import app.ui.callback.BaseCallback;
import app.ui.fragment.FragmentContract;

/**
 * Same argument as ConfigListener, but built on BaseCallback.
 */
public interface ChangeListener extends BaseCallback {

    void onChanged(FragmentContract model);

}
