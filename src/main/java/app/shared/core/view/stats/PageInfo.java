package app.shared.core.view.stats;

import java.io.Serializable;

/** Where a page was opened from, sent along as the extra_statistic extra. */
public class PageInfo implements Serializable {
    public String source;
    public String category;
    public String templateId;
    public String channel;
}
