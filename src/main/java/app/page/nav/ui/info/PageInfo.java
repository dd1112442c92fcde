package app.page.nav.ui.info;

import java.io.Serializable;

/** Where a page is opened from. */
public class PageInfo implements Serializable {
    public String source;
    public String page;
    public int type;
}
