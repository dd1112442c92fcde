package app.main.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the face-play pages: the page picks its layout and presenter in onInit (called from
 * onCreate), the layout is inflated as the view, and the presenter is detached when the page goes.
 */
public abstract class FilterLoadCallback extends Fragment {
    /** A page's presenter, given the page as its view. */
    public interface Presenter {
        void attachView(Object view);

        void detachView();
    }

    private int layoutRes;
    private Presenter presenter;

    public void onInit(Bundle savedInstanceState) {}

    public final void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public final void attachPresenter(Presenter presenter) {
        this.presenter = presenter;
        presenter.attachView(this);
    }

    /** Called each time the page comes back to the front. */
    public void onPageResume() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInit(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutRes, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
