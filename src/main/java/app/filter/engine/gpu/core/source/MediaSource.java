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

    public MediaSource(int id, int type, String name, String path) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.path = path;
    }
}
