package app.filter.engine.gpu.core.source;

/**
 * One entry of the filter list: id 200070 is "no filter"; type 1 filters need OpenGL ES 3; path is
 * the filter's 512x512 lookup image (64 colour squares) when it has one.
 */
public class MediaSource {
    public int id;
    public int type;
    public String name;
    public String path;
    /** The filter list's category, and the download state the list shows. */
    public String category;
    public boolean downloading;
    public int progress;

    public MediaSource(int id, int type, String name, String path) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.path = path;
    }

    /** One filter is one id. */
    @Override
    public boolean equals(Object other) {
        return other instanceof MediaSource && ((MediaSource) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
