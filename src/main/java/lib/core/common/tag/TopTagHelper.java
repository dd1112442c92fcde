package lib.core.common.tag;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ads.sdk.core.util.AdSettings;

/** Keeps a page's top tag clear of the status bar: moves it down by the bar's height, once. */
public final class TopTagHelper {
    private TopTagHelper() {
    }

    public static void bindTopTag(Fragment fragment, View tag) {
        if (tag == null || !(tag.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tag.getLayoutParams();
        lp.topMargin += AdSettings.getStatusBarHeight(fragment.getActivity());
        tag.setLayoutParams(lp);
    }
}
