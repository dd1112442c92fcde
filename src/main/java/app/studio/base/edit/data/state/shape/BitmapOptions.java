package app.studio.base.edit.data.state.shape;

/** What the watermark sticker shows: its kind (ClickUtils.NAME, SOCIAL or a plain mark). */
public class BitmapOptions {
    public int kind;

    public BitmapOptions(int kind) {
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }
}
