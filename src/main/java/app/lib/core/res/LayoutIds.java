package app.lib.core.res;

/** Layout ids of the common views. */
public final class LayoutIds {
    public static final int common_title_bar = com.shuizhuxjandroid.cameraaccts.R.layout.common_title_bar;
}
