/*
 * Re-exports the app's sign-in string resource ids, so the sign-in pages can refer to them from
 * this package; each constant keeps the name of its R field.
 */
package appkit.common.core.res;

import com.shuizhuxjandroid.cameraaccts.R;

/** The sign-in pages' strings. */
public final class FilterLoadCallback {
    public static final int send_code_to = R.string.send_code_to;
    public static final int login = R.string.login;
    public static final int get_code = R.string.get_code;
    public static final int error_code = R.string.error_code;
    public static final int code_error = R.string.code_error;
    public static final int verify_success = R.string.verify_success;
    public static final int get_again = R.string.get_again;
}
