package app.camera.common.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen: shows getLayoutRes() and keeps the presenters attached to it, detaching them when
 * the screen is destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** A presenter that drives this screen as its view. */
    public interface Presenter {
        void attachView(Object view);

        void detachView();
    }

    private final List<Presenter> presenters = new ArrayList<>();

    public abstract int getLayoutRes();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
    }

    public void attachPresenter(Presenter presenter) {
        presenter.attachView(this);
        presenters.add(presenter);
    }

    @Override
    protected void onDestroy() {
        for (Presenter presenter : presenters) presenter.detachView();
        presenters.clear();
        super.onDestroy();
    }
}
