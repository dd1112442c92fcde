/*
 * Operation-handle contract for a StickerInfo track: attach or set it, plus per-side gain with
 * flags, and mute and level calls taking an int.
 */
package app.studio.core.feature.presentation.contract;

import app.ui.callback.OperationHandle;
import app.ui.fragment.FragmentBase;
import app.studio.core.feature.sticker.data.model.info.StickerInfo;

public interface VolumeController extends OperationHandle {

    void attachTrack(StickerInfo track, FragmentBase fragmentBase);

    void setGain(int side, float gain, int flags);

    void setMute(int mute);

    void setTrack(StickerInfo track);

    void setLevel(int side);

}
