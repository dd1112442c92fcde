/*
 * Operation-handle contract over one SessionState: getSettings reads it and setSessionState writes
 * it, while hide and showDialog are separate parameterless calls.
 */
package app.studio.core.feature.presentation.contract;

import app.ui.callback.OperationHandle;
import app.studio.core.feature.presentation.model.state.SessionState;

public interface ConfigView extends OperationHandle {

    SessionState getSettings();

    void hide();

    void setSessionState(SessionState sessionState);

    void showDialog();

}
