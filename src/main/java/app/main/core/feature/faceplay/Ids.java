/*
 * Copies view ids from this package's R class so that the tricks pages look views up through one
 * holder. Only constants are held here, and the private constructor prevents instances.
 */
package app.main.core.feature.faceplay;

/** View ids of the tricks pages. */
public final class Ids {
    public static final int statusBar = R.id.statusBar;
    public static final int tvTitle = R.id.tvTitle;
    public static final int iv_preview_back = R.id.iv_preview_back;
    public static final int roundContainer = R.id.roundContainer;
    public static final int ivBifacialView = R.id.ivBifacialView;
    public static final int viewContent = R.id.viewContent;
    public static final int tvTips = R.id.tvTips;
    public static final int tv_tips_cover = R.id.tv_tips_cover;
    public static final int rvComicType = R.id.rvComicType;
    public static final int tvTransformation = R.id.tvTransformation;
    public static final int fl_loading_container = R.id.fl_loading_container;
    public static final int full_screen_loading = R.id.full_screen_loading;

    private Ids() {}
}
