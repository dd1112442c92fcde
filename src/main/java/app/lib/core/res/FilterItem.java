/*
 * Re-exports the app's title bar styleable array and its attribute indexes for the common views.
 */
package app.lib.core.res;

import com.shuizhuxjandroid.cameraaccts.R;

/** Styleable attributes of the common views. */
public final class FilterItem {
    /**
     * This array goes to obtainStyledAttributes, and each constant below is an index into the
     * returned TypedArray.
     */
    public static final int[] CommonTitleBar = R.styleable.CommonTitleBar;
    public static final int CommonTitleBar_backVisible = R.styleable.CommonTitleBar_backVisible;
    public static final int CommonTitleBar_menuIcon = R.styleable.CommonTitleBar_menuIcon;
    public static final int CommonTitleBar_backgroundColor = R.styleable.CommonTitleBar_backgroundColor;
    public static final int CommonTitleBar_title = R.styleable.CommonTitleBar_title;
    public static final int CommonTitleBar_isTitleCenter = R.styleable.CommonTitleBar_isTitleCenter;
}
