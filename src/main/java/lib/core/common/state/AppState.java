package lib.core.common.state;

import app.studio.base.account.Membership;

/** The user's app-wide state: VIP is the membership service's answer. */
public final class AppState {
    public static final AppState INSTANCE = new AppState();

    private AppState() {
    }

    public boolean isVipUser() {
        return Membership.isActive();
    }
}
