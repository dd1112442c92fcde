/*
 * Wraps each page in a FrameLayout made in onCreateView, then calls onCreateViewLazy to fill it
 * through setContentView before marking the content created. The created flag gates the lazy
 * resume, pause and destroy-view hooks, so they run only between onCreateView and onDestroyView.
 */
package app.common.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment that builds its content in onCreateViewLazy (through setContentView) and gets the
 * lazy resume, pause and destroy-view calls once that content exists.
 */
public abstract class BaseFragment extends Fragment {
    private FrameLayout root;
    private boolean created;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = new FrameLayout(inflater.getContext());
        onCreateViewLazy(savedInstanceState);
        created = true;
        return root;
    }

    public void onCreateViewLazy(Bundle savedInstanceState) {
    }

    public void setContentView(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, root, true);
    }

    public View findViewById(int id) {
        return root == null ? null : root.findViewById(id);
    }

    public Context getHostContext() {
        return requireContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (created) onResumeLazy();
    }

    @Override
    public void onPause() {
        // The pause hook runs before the superclass's onPause, the mirror of onResume, where the
        // hook runs after it.
        if (created) onPauseLazy();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (created) onDestroyViewLazy();
        // Reset so that later lifecycle calls skip the hooks until onCreateView builds the content
        // again.
        created = false;
        super.onDestroyView();
    }

    public void onResumeLazy() {
    }

    public void onPauseLazy() {
    }

    public void onDestroyViewLazy() {
    }
}
