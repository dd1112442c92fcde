package app.model.api.ui.background;

/** Background pictures of the collage editor. */
public final class BackgroundList {
    /** One picture: its store id, download url and, once downloaded, the local file. */
    public static final class Item {
        public final String id;
        public final String url;
        public String localPath;

        public Item(String id, String url) {
            this.id = id;
            this.url = url;
        }
    }
}
