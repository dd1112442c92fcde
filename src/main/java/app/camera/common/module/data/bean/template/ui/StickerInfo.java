package app.camera.common.module.data.bean.template.ui;

/** One template of the template list: its id, type and the link that applies it. */
public class StickerInfo {
    private final String id;
    private final int type;
    private final String extra;

    public StickerInfo(String id, int type, String extra) {
        this.id = id;
        this.type = type;
        this.extra = extra;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }
}
