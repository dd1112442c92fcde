package appkit.common.core.res;

import com.shuizhuxjandroid.cameraaccts.R;

/** The sign-in pages' layouts. */
public final class Layouts {
    public static final int activity_getcode = R.layout.activity_getcode;
}
