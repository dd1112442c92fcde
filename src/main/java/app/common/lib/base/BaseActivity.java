package app.common.lib.base;

/** A presenter screen that names its layout by getLayoutId(). */
public abstract class BaseActivity extends app.camera.common.ui.BaseActivity {
    public abstract int getLayoutId();

    @Override
    public int getLayoutRes() {
        return getLayoutId();
    }
}
