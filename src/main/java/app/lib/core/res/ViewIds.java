/*
 * Re-exports the title, back and menu view ids of the shared title bar layout.
 */
package app.lib.core.res;

/** View ids of the common views. */
public final class ViewIds {
    public static final int title_bar_title = com.shuizhuxjandroid.cameraaccts.R.id.title_bar_title;
    public static final int title_bar_back = com.shuizhuxjandroid.cameraaccts.R.id.title_bar_back;
    public static final int title_bar_menu = com.shuizhuxjandroid.cameraaccts.R.id.title_bar_menu;
}
