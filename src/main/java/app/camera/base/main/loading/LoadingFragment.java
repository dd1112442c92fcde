/*
 * Draws a centred ProgressBar in a FrameLayout. hideLoading only hides the fragment and leaves it
 * attached, so its manager can show the spinner again later.
 */
package app.camera.base.main.loading;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/** A spinner over the host (tag "Loading") until hideLoading(). */
public final class LoadingFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(new ProgressBar(inflater.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    public void hideLoading() {
        // commitAllowingStateLoss lets the hide run after the host has saved its state, but a hide
        // made then is lost if that state is restored.
        getParentFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
    }
}
