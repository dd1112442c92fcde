package app.studio.base.camera.feature.cutout.template;

import app.studio.base.camera.sticker.data.model.entity.StickerInfo;

/** A loaded template ready to be applied to the session, or one that first needs a permission. */
public class SessionListener {
    public final StickerInfo template;
    public boolean needsPermission;

    public SessionListener(StickerInfo template, boolean needsPermission) {
        this.template = template;
        this.needsPermission = needsPermission;
    }
}
