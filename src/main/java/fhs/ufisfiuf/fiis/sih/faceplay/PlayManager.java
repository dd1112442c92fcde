/*
 * Holds shared face-play state in static fields (a ShareHelper, a Watermarker and the current
 * PlayItem) behind accessors on the INSTANCE singleton. It forwards release and availability
 * checks to EffectTypes.INSTANCE. Because the fields are static, every instance and caller sees
 * the same values.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

public final class PlayManager {
    public final static PlayManager INSTANCE = new PlayManager();
    public static ShareHelper shareHelper;
    public static Watermarker sessionState;
    /** The face-play item being worked on, set by the page's host. */
    public static app.main.core.feature.faceplay.PlayItem current;

    public final void release() {
        EffectTypes.INSTANCE.release();
    }

    public final ShareHelper getShareHelper() {
        return this.shareHelper;
    }

    public final void setShareHelper(ShareHelper param) {
        this.shareHelper = param;
    }

    public final boolean isAvailable() {
        return EffectTypes.INSTANCE.isAvailable();
    }

    public final app.main.core.feature.faceplay.PlayItem getCurrent() {
        return current;
    }

    public final void setCurrent(app.main.core.feature.faceplay.PlayItem item) {
        current = item;
    }

    public final Watermarker getSessionState() {
        return this.sessionState;
    }


}
