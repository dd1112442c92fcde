package app.common.core.ui.page;

/** Where a page was opened from, as its events report it. */
public class PageInfo {
    public String fromSource;
    public String category;
    public String channel;
    public String extra;

    public PageInfo(String fromSource) {
        this.fromSource = fromSource;
    }
}
