/*
 * Gives subclasses an empty FrameLayout as the fragment's view and calls onCreateContent once that
 * view exists. setContentLayout replaces anything inflated before, and it needs the container, so
 * it works only from onCreateContent onward. onStartInternal runs after each onStart.
 */
package app.camera.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Fragment base of the result screens: the content is set with setContentLayout from
 * onCreateContent; onStartInternal runs on every start.
 */
public abstract class FilterLoadCallback extends Fragment {
    private FrameLayout container;
    private View contentView;

    public void onStartInternal() {
    }

    public void onCreateContent(Bundle savedInstanceState) {
    }

    /** A value chosen on the screen (e.g. a filter strength). */
    public abstract void onValueChanged(int value);

    public void setContentLayout(int layoutId) {
        container.removeAllViews();
        // Inflating against the container with attach set to false keeps the layout's own layout
        // params; addView then attaches it.
        contentView = LayoutInflater.from(requireContext()).inflate(layoutId, container, false);
        container.addView(contentView);
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
        // Before any layout is set this returns null rather than throwing.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        return container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onCreateContent(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        onStartInternal();
    }
}
