/*
 * Each page is hosted in a FrameLayout made in onCreateView. initView runs once that view exists
 * and fills the frame through setContentLayout, and findView searches the frame. Presenters added
 * through attachPresenter get this fragment as their view, and all of them are detached and
 * released together in onDestroy.
 */
package app.common.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.filter.camera.base.mvp.BaseView;
import com.filter.camera.base.mvp.Presenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment whose page sets its layout from initView (setContentLayout) and looks its views up
 * with findView; its presenters are attached to it and released with it.
 */
public abstract class BaseFragment extends Fragment implements BaseView {
    private FrameLayout root;
    private final List<Presenter> presenters = new ArrayList<>();

    public void initView(Bundle savedInstanceState) {
    }

    public void attachPresenter(Presenter presenter) {
        presenter.attachView(this);
        presenters.add(presenter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each presenter is detached before it is released, and the list is then cleared so the
        // fragment keeps no presenters after it is destroyed.
        for (Presenter presenter : presenters) {
            presenter.detachView(this);
            presenter.release();
        }
        presenters.clear();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = new FrameLayout(inflater.getContext());
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
    }

    public final void setContentLayout(int layoutId) {
        // Old content is removed first, so a second call replaces the layout instead of stacking
        // on it. root is set in onCreateView, so this must be called after that, as from initView.
        root.removeAllViews();
        LayoutInflater.from(root.getContext()).inflate(layoutId, root, true);
    }

    public final View findView(int id) {
        // Returns null before onCreateView has run.
        return root == null ? null : root.findViewById(id);
    }
}
