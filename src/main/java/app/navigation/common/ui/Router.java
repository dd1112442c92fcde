package app.navigation.common.ui;

import app.home.ui.main.HomeActivity;

/** Where a finished page returns to: home. */
public final class Router {
    public static final Router INSTANCE = new Router();

    private Router() {
    }

    public Class<?> getTarget() {
        return HomeActivity.Companion.getActivityClass();
    }
}
