package lib.core.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment whose subclass sets its content in onInitView through setContentLayout; the content
 * sits in a plain container that the fragment returns as its view.
 */
public abstract class BaseFragment extends Fragment {
    private FrameLayout content;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        content = new FrameLayout(inflater.getContext());
        onInitView(savedInstanceState);
        return content;
    }

    /** Called from onCreateView; subclasses set their content here. */
    public void onInitView(@Nullable Bundle savedInstanceState) {
    }

    public void setContentLayout(@LayoutRes int layout) {
        content.removeAllViews();
        LayoutInflater.from(content.getContext()).inflate(layout, content, true);
    }
}
