/*
 * Re-exports the app's get-code button drawables for the sign-in pages.
 */
package appkit.common.core.res;

import com.shuizhuxjandroid.cameraaccts.R;

/** The sign-in pages' drawables. */
public final class AdSettings {
    public static final int get_code_press = R.drawable.get_code_press;
    public static final int get_code_normal = R.drawable.get_code_normal;
}
