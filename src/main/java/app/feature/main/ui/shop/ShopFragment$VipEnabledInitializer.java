package app.feature.main.ui.shop;

import app.studio.base.account.Membership;
import kotlin.jvm.functions.Function0;

/** Whether the shop's user is a member already (members get no ads). */
public final class ShopFragment$VipEnabledInitializer implements Function0<Boolean> {
    public static final ShopFragment$VipEnabledInitializer INSTANCE = new ShopFragment$VipEnabledInitializer();

    @Override
    public Boolean invoke() {
        return Membership.isActive();
    }
}
