/*
 * Re-exports the generated view ids that the face-play material picker uses as plain int constants
 * of this package, so its classes reference them through one place.
 */
package app.editor.base.feature.faceplay;

import com.shuizhuxjandroid.cameraaccts.R;

/** View ids of the face-play material picker. */
public final class ViewIds {
    public static final int rv_material_list = R.id.rv_material_list;
    public static final int tv_exchange_gender = R.id.tv_exchange_gender;
    public static final int rl_bottom_tools = R.id.rl_bottom_tools;
    public static final int hsv_tab_layout = R.id.hsv_tab_layout;
    public static final int ll_groups = R.id.ll_groups;
    public static final int v_material_space = R.id.v_material_space;
    public static final int iv_pic = R.id.iv_pic;
    public static final int iv_select = R.id.iv_select;
    public static final int tv_name = R.id.tv_name;
    public static final int ll_unlock = R.id.ll_unlock;

    /**
     * The private constructor keeps the class to constants only.
     */
    private ViewIds() {}
}
