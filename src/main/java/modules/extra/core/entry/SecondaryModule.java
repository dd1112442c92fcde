package modules.extra.core.entry;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.camera.core.feature.host.ModuleHostActivity;

/** The second host's module: the screens that deep links open. */
public final class SecondaryModule implements ModuleHostActivity.Module {

    @Override
    public void onCreate(ModuleHostActivity host, FrameLayout container, @Nullable Bundle savedInstanceState) {
    }
}
