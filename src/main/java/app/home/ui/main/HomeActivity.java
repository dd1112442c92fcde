package app.home.ui.main;

import quasanix.PrimaryHostActivity;

/** The home screen: the launcher host, which shows home once the splash is done. */
public final class HomeActivity {
    public static final Companion Companion = new Companion();

    private HomeActivity() {
    }

    public static final class Companion {
        public Class<?> getActivityClass() {
            return PrimaryHostActivity.class;
        }
    }
}
