package lib.bar.common;

import androidx.fragment.app.DialogFragment;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

/** Styles the system bars of a dialog through ImmersionBar: hidden or shown, light or dark icons. */
public final class BarStyler {
    private final ImmersionBar bar;

    private BarStyler(ImmersionBar bar) {
        this.bar = bar;
    }

    public static BarStyler with(DialogFragment dialog) {
        return new BarStyler(ImmersionBar.with(dialog));
    }

    public void setFlags(StatusBarFlags flags) {
        bar.hideBar(flags == StatusBarFlags.FLAG_HIDE_BAR ? BarHide.FLAG_HIDE_BAR : BarHide.FLAG_SHOW_BAR);
    }

    public void setLightStatusBar(boolean light) {
        bar.statusBarDarkFont(light);
    }

    public void init() {
        bar.init();
    }
}
