/*
 * Re-exports the app's view ids used by the sign-in pages, each under its R field's name.
 */
package appkit.common.core.res;

import com.shuizhuxjandroid.cameraaccts.R;

/** The sign-in pages' view ids. */
public final class ViewIds {
    public static final int count_btn = R.id.count_btn;
    public static final int input_code = R.id.input_code;
    public static final int back_iv = R.id.back_iv;
    public static final int show_code_num = R.id.show_code_num;
}
