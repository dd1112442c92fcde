package app.camera.core.base;

/** Load states of a paged list's footer (BaseLoadAdapter.setLoadState). */
public final class FilterManager {
    public static final int LOADING = 0;
    public static final int COMPLETE = 1;
    public static final int NO_DATA = 2;
    public static final int NET_ERROR = 3;

    private FilterManager() {
    }
}
