package app.feature.ui;

/** A card that a web page asks to share: its kind, the text and picture on it, and what it shows. */
public final class ShareCardInfo {
    public final String type;
    public final String channel;
    public final String scene;
    public final String content;
    public final String sparkId;
    public final String image;
    public final String uuid;
    public final String id;
    public final String pageSource;
    public final String shareTitle;

    public ShareCardInfo(String type, String channel, String scene, String content, String sparkId, String image,
                         String uuid, String id, String pageSource, String shareTitle) {
        this.type = type;
        this.channel = channel;
        this.scene = scene;
        this.content = content;
        this.sparkId = sparkId;
        this.image = image;
        this.uuid = uuid;
        this.id = id;
        this.pageSource = pageSource;
        this.shareTitle = shareTitle;
    }
}
