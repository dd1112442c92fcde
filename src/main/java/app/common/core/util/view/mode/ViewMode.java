package app.common.core.util.view.mode;

/** The camera screen's view mode; init sets the current one by index. */
public enum ViewMode {
    NONE, FILTER;

    public static ViewMode current = NONE;

    public static void init(int index) {
        current = values()[index];
    }
}
