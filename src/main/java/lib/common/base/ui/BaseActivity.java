package lib.common.base.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * An activity that shows the layout its subclass names.
 */
public abstract class BaseActivity extends FragmentActivity {
    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }
}
