package app.camera.core.feature.host;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.shuizhuxjandroid.cameraaccts.R;

/**
 * An activity that hosts one module: it gives the module a content container and forwards the
 * lifecycle calls the modules need.
 */
public abstract class ModuleHostActivity extends AppCompatActivity {

    /** What a host activity runs. Built in the activity's constructor, so it needs no Context. */
    public interface Module {
        /** Called from the host's onCreate with the container the module fills. */
        void onCreate(ModuleHostActivity host, FrameLayout container, @Nullable Bundle savedInstanceState);

        default void onNewIntent(ModuleHostActivity host, Intent intent) {
        }
    }

    private final Module module;

    protected ModuleHostActivity(Module module) {
        this.module = module;
    }

    public Module getModule() {
        return module;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.module_container);
        setContentView(container);
        module.onCreate(this, container, savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        module.onNewIntent(this, intent);
    }
}
