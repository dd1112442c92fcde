package app.common.main.ui.page;

import java.io.Serializable;

/** What a result page shows and reports: the effect's category, page id, saved key and source. */
public class PageInfo implements Serializable {
    public String category;
    public String pageId;
    public String savedPath;
    public boolean isCustom;
    public String photoPath;
    public int count;
    public String featureName;
    public String featureKey;
    public String extra;
    public int mode;
}
