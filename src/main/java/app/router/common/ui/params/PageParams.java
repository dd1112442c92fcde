package app.router.common.ui.params;

/** What a routed page is opened with: the page it comes from, its own name, a type and an extra value. */
public class PageParams {
    public final String from;
    public final String page;
    public final int type;
    public final String extra;

    public PageParams(String from, String page, int type, String extra) {
        this.from = from;
        this.page = page;
        this.type = type;
        this.extra = extra;
    }
}
