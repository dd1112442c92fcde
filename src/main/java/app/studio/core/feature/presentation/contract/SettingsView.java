/*
 * Operation-handle contract holding a StickerInfo track and a SessionListener, with onShow and
 * confirm.
 */
package app.studio.core.feature.presentation.contract;

import app.ui.callback.OperationHandle;
import app.studio.base.camera.sticker.data.model.entity.StickerInfo;
import app.studio.base.camera.feature.cutout.template.SessionListener;

public interface SettingsView extends OperationHandle {

    /**
     * Uses the base.camera entity StickerInfo, a different class from the one EditorView and
     * TrackView use.
     */
    StickerInfo getTrack();

    void onShow();

    void setSessionListener(SessionListener sessionListener);

    void setTrack(StickerInfo track);

    /** Applies the chosen template and leaves the page. */
    void confirm();

}
