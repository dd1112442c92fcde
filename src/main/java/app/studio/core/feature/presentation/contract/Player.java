/*
 * Operation-handle contract for a StickerInfo track: attach, queue, pause, seek, per-index gain,
 * repeat mode, plus close and destroy.
 */
package app.studio.core.feature.presentation.contract;

import app.ui.callback.OperationHandle;
import app.ui.fragment.FragmentBase;
import app.studio.core.feature.sticker.data.model.info.StickerInfo;

public interface Player extends OperationHandle {

    void attachTrack(StickerInfo track, FragmentBase reason);

    @Override
    void close();

    void pause();

    void queueTrack(StickerInfo track, int index, int flags);

    void seekTo(int time);

    void setGain(int index, float gain, int flags);

    void setRepeatMode(int mode);

    void destroy();

}
