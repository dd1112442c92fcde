package app.photo.collage.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Activity base of the collage screens: shows getLayoutId(). */
public abstract class BaseActivity extends AppCompatActivity {
    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }
}
