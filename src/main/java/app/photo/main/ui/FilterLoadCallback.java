package app.photo.main.ui;

import androidx.fragment.app.Fragment;

/** Base of the face pages: onRelease runs as the page's view goes away. */
public abstract class FilterLoadCallback extends Fragment {
    public void onRelease() {
    }

    /** True while the page is attached and its view exists. */
    public final boolean isPageActive() {
        return isAdded() && getView() != null;
    }

    @Override
    public void onDestroyView() {
        onRelease();
        super.onDestroyView();
    }
}
