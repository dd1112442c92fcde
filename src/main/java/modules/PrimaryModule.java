package modules;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.camera.core.feature.host.ModuleHostActivity;

/** The launcher's module: the app's first screens. */
public final class PrimaryModule implements ModuleHostActivity.Module {

    @Override
    public void onCreate(ModuleHostActivity host, FrameLayout container, @Nullable Bundle savedInstanceState) {
    }
}
