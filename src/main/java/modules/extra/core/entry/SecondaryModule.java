package modules.extra.core.entry;

import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.album.core.picker.fragment.AlbumPickerFragment;
import app.camera.core.feature.host.ModuleHostActivity;
import app.main.core.feature.faceplay.tricks.select.page.TricksHost;
import app.main.core.feature.faceplay.tricks.select.page.TricksSelectFragment;

/**
 * The second host's module: shows the fragment of the deep-link route that opened the host
 * ({@code xapplink://com.shuizhuxjandroid.cameraaccts/<route>?...}); the link's query parameters and
 * the intent's extras become the fragment's arguments.
 */
public final class SecondaryModule implements ModuleHostActivity.Module {

    @Override
    public void onCreate(ModuleHostActivity host, FrameLayout container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) return;
        Uri link = host.getIntent().getData();
        Fragment fragment = link == null ? null : forRoute(link.getLastPathSegment());
        if (fragment == null) {
            host.finish();
            return;
        }
        Bundle arguments = host.getIntent().getExtras() == null ? new Bundle() : new Bundle(host.getIntent().getExtras());
        for (String name : link.getQueryParameterNames()) arguments.putString(name, link.getQueryParameter(name));
        fragment.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
    }

    /** The fragment each route shows; a route is added here and in the manifest as its screen lands. */
    @Nullable
    private static Fragment forRoute(@Nullable String route) {
        if (route == null) return null;
        switch (route) {
            case "select_photo":
                return new AlbumPickerFragment();
            case "function_play":
                TricksSelectFragment tricks = new TricksSelectFragment();
                tricks.setHost(new TricksHost(tricks));
                return tricks;
            default:
                return null;
        }
    }
}
