/*
 * Operation-handle contract pairing getSettings with setSessionState over SessionState, plus
 * title, reset, track and show calls.
 */
package app.studio.core.feature.presentation.contract;

import app.ui.callback.OperationHandle;
import app.ui.fragment.FragmentBase;
import app.studio.core.feature.sticker.data.model.info.StickerInfo;
import app.studio.core.feature.presentation.model.state.SessionState;

public interface EditorView extends OperationHandle {

    SessionState getSettings();

    String getTitle();

    void reset();

    void setSessionState(SessionState sessionState);

    void setTrack(StickerInfo track);

    /**
     * A FragmentBase travels with each message string.
     */
    void showMessage(String message, FragmentBase fragment);

    void onShow();

}
