/*
 * Hosts the launcher: on a first creation it commits the splash fragment at once, waits on the
 * splash view model's finished signal, then removes the splash and builds a three-page pager in
 * the container. The pager setup also registers a back callback that chooses between the
 * recommendation dialog and normal back. After recreation the fragment found in the container
 * decides which of the two paths runs.
 */
package modules;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.shuizhuxjandroid.cameraaccts.R;

import app.camera.core.feature.host.ModuleHostActivity;
import com.camera.app.feature.util.ExitType;
import com.camera.app.feature.util.GamelyPlayManager;
import fhs.ufisfiuf.fiis.sih.exitdialog.RecommendDialog;
import app.splash.SplashFragment;
import common.feature.app.main.splash.SplashViewModel;
import fu.fhh.pager.HomePagerAdapter;

/**
 * The launcher's module: the splash (SplashFragment) first, then, once its SplashViewModel says the
 * splash is finished, home: the three pages of HomePagerAdapter in a ViewPager2, opened on the
 * home tools. Leaving home by back first shows the recommendation carousel (RecommendDialog) when
 * GamelyPlayManager allows it for the first page today; its close button then leaves.
 */
public final class PrimaryModule implements ModuleHostActivity.Module {
    /** The page home opens on: the home tools. */
    public static final int HOME_PAGE = 1;

    @Override
    public void onCreate(ModuleHostActivity host, FrameLayout container, @Nullable Bundle savedInstanceState) {
        FragmentManager fragments = host.getSupportFragmentManager();
        if (savedInstanceState == null) {
            // commitNow makes the splash findable by findFragmentById right below.
            fragments.beginTransaction().replace(container.getId(), new SplashFragment()).commitNow();
        }
        Fragment splash = fragments.findFragmentById(container.getId());
        // Reached after recreation once the splash was already removed; fresh is then false, so
        // the pager is not forced back to the home page.
        if (!(splash instanceof SplashFragment)) {
            showHome(host, container, savedInstanceState == null);
            return;
        }
        new ViewModelProvider(splash).get(SplashViewModel.class).splashFinished().observe(host, finished -> {
            // isAdded ignores a true that arrives after the splash was already removed; state loss
            // is allowed because the signal can come after state was saved.
            if (Boolean.TRUE.equals(finished) && splash.isAdded()) {
                fragments.beginTransaction().remove(splash).commitNowAllowingStateLoss();
                showHome(host, container, true);
            }
        });
    }

    private static void showHome(ModuleHostActivity host, FrameLayout container, boolean fresh) {
        ViewPager2 pager = new ViewPager2(host);
        // A fixed id lets ViewPager2 save and restore its current page across recreation.
        pager.setId(R.id.home_pager);
        container.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        pager.setAdapter(new HomePagerAdapter(host));
        // Only a fresh home jumps to the home tools instead of page 0.
        if (fresh) pager.setCurrentItem(HOME_PAGE, false);
        host.getOnBackPressedDispatcher().addCallback(host, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (GamelyPlayManager.INSTANCE.shouldShow(host, ExitType.TYPE_FIRST_PAGE)) {
                    RecommendDialog dialog = RecommendDialog.Companion.newInstance();
                    // Once the dialog reports its dismissal, the host finishes.
                    dialog.setOnDismissCallback(() -> {
                        host.finish();
                        return kotlin.Unit.INSTANCE;
                    });
                    dialog.show(host.getSupportFragmentManager(), "recommend");
                } else {
                    // Disabled for the re-dispatch so the next callback or the activity's default
                    // back handles it instead of recursing here; re-enabled for the next press.
                    setEnabled(false);
                    host.getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                }
            }
        });
    }
}
