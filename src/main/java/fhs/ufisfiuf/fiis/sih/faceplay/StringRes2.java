package fhs.ufisfiuf.fiis.sih.faceplay;

import com.shuizhuxjandroid.cameraaccts.R;

/** The face-effect strings the effect pages read. */
public final class StringRes2 {
    public static final int transfer_desc = R.string.transfer_desc;
    public static final int detect_failed = R.string.detect_failed;

    private StringRes2() {}
}
