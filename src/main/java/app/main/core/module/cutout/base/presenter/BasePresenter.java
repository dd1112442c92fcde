package app.main.core.module.cutout.base.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.common.core.ui.page.PageInfo;

/**
 * A page of the cutout editor: its layout is inflated into the host's container, and the host,
 * of type T, hears what the page produces.
 */
public abstract class BasePresenter<T> {
    public View rootView;
    public PageInfo pageInfo;
    public T tabListener;

    public abstract int getLayoutId();

    public abstract void onCreateView();

    /** Inflates the page into container, binds it and returns its root. */
    public View attach(ViewGroup container, T listener, PageInfo info) {
        tabListener = listener;
        pageInfo = info;
        rootView = LayoutInflater.from(container.getContext()).inflate(getLayoutId(), container, false);
        container.addView(rootView);
        onCreateView();
        return rootView;
    }

    /** Unbinds the page and takes it out of its container. */
    public void detach() {
        onDestroyView();
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        rootView = null;
        tabListener = null;
    }

    public void onResume() {
    }

    public void onDestroyView() {
    }

    /** True when the page keeps back to itself, so that the host does not leave. */
    public boolean onBackPressed() {
        return false;
    }

    public void showLoading() {
    }
}
