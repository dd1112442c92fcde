/*
 * Callback contract built on OperationCallback; its single method, onConfigChanged, hands the
 * listener a FragmentContract.
 */
package app.studio.core.feature.presentation.contract;

import app.ui.callback.OperationCallback;
import app.ui.fragment.FragmentContract;

public interface ConfigListener extends OperationCallback {

    void onConfigChanged(FragmentContract contract);

}
