package app.camera.common.module.data.bean.template.ui;

/** One template of the template list, a cutout template (free, no permission) with its type and extra. */
public class StickerInfo extends app.studio.base.camera.sticker.data.model.entity.StickerInfo {
    private final int type;
    private final String extra;

    public StickerInfo(String id, int type, String extra) {
        super(id, true, null);
        this.type = type;
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }
}
