package app.studio.core.feature.presentation.contract;

import app.ui.callback.BaseCallback;
import app.ui.fragment.FragmentContract;

/**
 * Sees each config change as a FragmentContract.
 */
public interface ConfigListener extends BaseCallback {

    void onConfigChanged(FragmentContract contract);

}
