package modules.extra.core.entry;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.album.core.picker.fragment.AlbumPickerFragment;
import app.feature.main.preview.CameraFragment;
import app.camera.core.feature.host.ModuleHostActivity;
import app.feature.main.ui.shop.ShopFragment;
import app.main.core.feature.faceplay.tricks.select.page.TricksHost;
import app.main.core.feature.faceplay.tricks.select.page.TricksSelectFragment;
import kotlin.Unit;
import quasanix.FragmentHostActivity;

/**
 * The second host's module: shows the fragment of the deep-link route that opened the host
 * ({@code xapplink://com.shuizhuxjandroid.cameraaccts/<route>?...}); the link's query parameters and
 * the intent's extras become the fragment's arguments.
 */
public final class SecondaryModule implements ModuleHostActivity.Module {

    @Override
    public void onCreate(ModuleHostActivity host, FrameLayout container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Fragment restored = host.getSupportFragmentManager().findFragmentById(container.getId());
            if (restored instanceof TricksSelectFragment) {
                TricksSelectFragment tricks = (TricksSelectFragment) restored;
                tricks.setHost(new TricksHost(tricks));
            } else if (restored instanceof ShopFragment) {
                wireShop(host, (ShopFragment) restored);
            }
            return;
        }
        Uri link = host.getIntent().getData();
        if (link == null) {
            host.finish();
            return;
        }
        if ("function_play".equals(link.getLastPathSegment()) && "baby_prediction".equals(link.getQueryParameter("function"))) {
            // The baby prediction's face-play page is its own screen.
            host.startActivity(new Intent(host, FragmentHostActivity.class).putExtra("extra_type", "baby_prediction"));
            host.finish();
            return;
        }
        Bundle arguments = host.getIntent().getExtras() == null ? new Bundle() : new Bundle(host.getIntent().getExtras());
        for (String name : link.getQueryParameterNames()) arguments.putString(name, link.getQueryParameter(name));
        Fragment fragment = forRoute(host, link.getLastPathSegment(), arguments);
        if (fragment == null) {
            host.finish();
            return;
        }
        fragment.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
    }

    /** The fragment each route shows; a route is added here and in the manifest as its screen lands. */
    @Nullable
    private static Fragment forRoute(ModuleHostActivity host, @Nullable String route, Bundle arguments) {
        if (route == null) return null;
        switch (route) {
            case "select_photo":
                return new AlbumPickerFragment();
            case "function_play":
                TricksSelectFragment tricks = new TricksSelectFragment();
                tricks.setHost(new TricksHost(tricks));
                return tricks;
            case "vip":
                return shop(host, arguments);
            case "takephoto":
            case "takephoto_v2":
                return new CameraFragment();
            default:
                return null;
        }
    }

    /**
     * The VIP shop ("source": the page it was opened from; "unlock": opened to unlock that page's
     * feature). Back goes back through the shop's web history, then closes it, as do its go-on actions.
     */
    private static ShopFragment shop(ModuleHostActivity host, Bundle arguments) {
        ShopFragment shop = new ShopFragment();
        shop.setSourceType(arguments.getString("source", ""));
        shop.setVip(Boolean.parseBoolean(arguments.getString("unlock")));
        wireShop(host, shop);
        return shop;
    }

    /** Hooks the shop's go-on actions and its back handling to the host. */
    private static void wireShop(ModuleHostActivity host, ShopFragment shop) {
        shop.setRetryAction(() -> {
            host.finish();
            return Unit.INSTANCE;
        });
        shop.setSuccessCallback(() -> {
            host.setResult(Activity.RESULT_OK);
            host.finish();
            return Unit.INSTANCE;
        });
        host.getOnBackPressedDispatcher().addCallback(host, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                boolean inHistory = shop.webView != null && shop.webView.canGoBack();
                shop.handleBack();
                if (!inHistory) host.finish();
            }
        });
    }
}
