/*
 * Static helpers that take a VolumeController with track, mute or per-index volume arguments; each
 * body is empty, so calls leave the controller unchanged.
 */
package app.studio.core.feature.presentation.contract;

import app.ui.fragment.FragmentBase;
import app.studio.core.feature.sticker.data.model.info.StickerInfo;

public final class PlayerUtils {

    public static void attachTrack(VolumeController controller, StickerInfo track, FragmentBase fragmentBase) {
    }

    public static void setMute(VolumeController controller, int mute) {
    }

    public static void setVolume(VolumeController controller, int index, float volume, int flags) {
    }
}
