/*
 * Base activity that sets its layout from getLayoutId and holds a single CompletePresenter. The
 * presenter is detached and dropped when the activity is destroyed.
 */
package app.camera.core.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.camera.core.feature.complete.presenter.CompletePresenter;

/** Activity base: shows getLayoutId() and keeps the attached presenter, released on destroy. */
public abstract class BaseActivity extends AppCompatActivity {
    private CompletePresenter presenter;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    public void attachPresenter(CompletePresenter presenter) {
        this.presenter = presenter;
        // The activity itself is passed as the view. CompletePresenterImpl casts it to
        // CompleteView, so subclasses must implement that interface.
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy() runs first and the presenter is detached after it. From then on the
        // presenter ignores calls, because its view is null.
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
