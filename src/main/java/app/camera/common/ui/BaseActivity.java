/*
 * Base activity that sets its layout from getLayoutRes and serves as the BaseView of every
 * presenter attached to it. attachPresenter first hands the activity to the presenter and then
 * records the presenter. onDestroy detaches and releases each recorded presenter before the
 * activity itself is destroyed.
 */
package app.camera.common.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.filter.camera.base.mvp.BaseView;
import com.filter.camera.base.mvp.Presenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen: shows getLayoutRes() and is the view of the presenters attached to it, which are
 * detached and released when the screen is destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * Presenters in the order they were attached. onDestroy empties the list after handling them.
     */
    private final List<Presenter> presenters = new ArrayList<>();

    public abstract int getLayoutRes();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
    }

    public void attachPresenter(Presenter presenter) {
        // The view is attached before the presenter is recorded. A presenter such as
        // TemplatePresenterImpl reads preferences through getContext() at this point.
        presenter.attachView(this);
        presenters.add(presenter);
    }

    @Override
    public Context getContext() {
        // Presenters use this activity as their Context, for example to open shared preferences.
        return this;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    protected void onDestroy() {
        // Each presenter is detached and then released while the activity is still alive, before
        // super.onDestroy().
        for (Presenter presenter : presenters) {
            presenter.detachView(this);
            presenter.release();
        }
        presenters.clear();
        super.onDestroy();
    }
}
