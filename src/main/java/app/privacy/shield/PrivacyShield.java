package app.privacy.shield;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import common.foundation.app.support.privacy.PrivacyAgreement;
import hook.framework.core.bridge.HookBridge;
import hook.framework.core.bridge.HookHandler;
import privacy.shield.DeviceIdHook;
import privacy.shield.EventReporter;
import privacy.shield.LocationHook;
import privacy.shield.PackageListHook;
import privacy.shield.ProcessListHook;
import privacy.shield.SettingsHook;

/**
 * Installs the privacy hooks at the app's start, so that until the user agrees to the privacy policy
 * device ids, the Android id, location, installed packages and running processes are answered from
 * the hooks' caches or guarded.
 */
public final class PrivacyShield {
    public static final PrivacyShield INSTANCE = new PrivacyShield();

    private Context context;
    private boolean installed;

    private PrivacyShield() {}

    public synchronized void install(Context context) {
        this.context = context.getApplicationContext();
        MMKV.initialize(context);
        if (installed) {
            return;
        }
        installed = true;
        DeviceIdHook.INSTANCE.install();
        SettingsHook.INSTANCE.install();
        hook(LocationManager.class, "getLastKnownLocation", reported("location", new LocationHook()), String.class);
        hook(this.context.getPackageManager().getClass(), "getInstalledPackages", reported("packages", new PackageListHook()), Integer.TYPE);
        hook(ActivityManager.class, "getRunningAppProcesses", reported("processes", new ProcessListHook()));
    }

    /**
     * Reports each call that {@code hook} answers itself (its "flag" extra: from its cache, or the
     * guarded answer before consent); a call it lets through to the system is not reported.
     */
    private HookHandler reported(String name, HookHandler hook) {
        return new HookHandler() {
            @Override
            public void beforeCall(MethodParam param) throws Throwable {
                hook.beforeCall(param);
                if (param.extras().getBoolean("flag")) {
                    report(name, hasStoredKeys() ? "cached" : "guarded");
                }
            }

            @Override
            public void afterCall(MethodParam param) throws Throwable {
                hook.afterCall(param);
            }
        };
    }

    private void hook(Class<?> cls, String name, HookHandler handler, Class<?>... types) {
        Object[] args = new Object[types.length + 1];
        System.arraycopy(types, 0, args, 0, types.length);
        args[types.length] = handler;
        try {
            HookBridge.hookMethod(cls, name, args);
        } catch (Throwable t) {
            Log.w("PrivacyShield", "Cannot hook " + cls.getName() + "." + name, t);
        }
    }

    /** True once the user's privacy agreement is stored: the hooks then let real calls through. */
    public boolean hasStoredKeys() {
        return context != null && PrivacyAgreement.isAgreed(context);
    }

    /** Reports a guarded call through the shield's event reporter. */
    public void report(String name, String action) {
        EventReporter.INSTANCE.report(context, name, action, "0", null, null, null);
    }
}
