/*
 * Checks the privacy hooks, calling hooked platform methods through HookBridge after
 * PrimaryHostActivity is set up. Before consent, the Android ID, each hooked TelephonyManager
 * getter and the last GPS location must return null. The installed-package and running-process
 * lists must come back empty, and each guarded call must log a report under CloudSdk. After
 * PrivacyAgreement.agree, real values pass through and a repeated installed-package query is
 * answered from a cache.
 */
package privacy.shield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.List;

import common.foundation.app.support.privacy.PrivacyAgreement;
import hook.framework.core.bridge.HookBridge;
import quasanix.PrimaryHostActivity;

@RunWith(RobolectricTestRunner.class)
public class PrivacyShieldTest {

    /**
     * Passes the class, method name, parameter types, receiver and arguments straight to
     * HookBridge.call. The receiver is null for the static Settings.Secure.getString.
     */
    private static Object call(Class<?> cls, String name, Class<?>[] types, Object receiver, Object... args)
            throws Throwable {
        return HookBridge.call(cls, name, types, receiver, args);
    }

    @Test
    public void beforeConsentTheHooksGuardAndReport() throws Throwable {
        Robolectric.buildActivity(PrimaryHostActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();

        assertNull(call(Settings.Secure.class, "getString", new Class<?>[]{android.content.ContentResolver.class,
                String.class}, null, app.getContentResolver(), Settings.Secure.ANDROID_ID));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Exactly six TelephonyManager methods must be reported as hooked. Each is called with no
        // argument, or with the single argument 0 if it takes any parameters.
        Method[] idGetters = HookBridge.hookedMethods(TelephonyManager.class);
        assertEquals(6, idGetters.length);
        for (Method getter : idGetters) {
            assertNull(HookBridge.call(getter, tm, getter.getParameterCount() == 0 ? new Object[0] : new Object[]{0}));
        }
        assertTrue(((List<?>) call(PackageManager.class, "getInstalledPackages", new Class<?>[]{Integer.TYPE},
                app.getPackageManager(), 0)).isEmpty());
        assertTrue(((List<?>) call(ActivityManager.class, "getRunningAppProcesses", new Class<?>[0],
                app.getSystemService(Context.ACTIVITY_SERVICE))).isEmpty());
        assertNull(call(LocationManager.class, "getLastKnownLocation", new Class<?>[]{String.class},
                app.getSystemService(Context.LOCATION_SERVICE), LocationManager.GPS_PROVIDER));
        // Ten PsSdk reports fits one per guarded call above: one Android ID read, six telephony
        // getters, then packages, processes and location.
        long reports = ShadowLog.getLogsForTag("CloudSdk").stream().filter(l -> l.msg.startsWith("PsSdk")).count();
        assertEquals(10, reports);
    }

    @Test
    public void afterConsentRealAnswersAreCachedForAMinute() throws Throwable {
        Robolectric.buildActivity(PrimaryHostActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        PrivacyAgreement.agree(app);
        PackageManager pm = app.getPackageManager();
        Class<?>[] intArg = {Integer.TYPE};

        List<?> first = (List<?>) call(PackageManager.class, "getInstalledPackages", intArg, pm, 0);
        // Right after consent, the first call must return as many packages as the real
        // PackageManager.
        assertEquals(pm.getInstalledPackages(0).size(), first.size());
        PackageInfo extra = new PackageInfo();
        extra.packageName = "other.app";
        // A package installed after the first call must not show up: the second call keeps the old
        // size and a log mentioning cached is expected.
        org.robolectric.Shadows.shadowOf(pm).installPackage(extra);
        List<?> second = (List<?>) call(PackageManager.class, "getInstalledPackages", intArg, pm, 0);
        assertEquals(first.size(), second.size());
        assertTrue(ShadowLog.getLogsForTag("CloudSdk").stream().anyMatch(l -> l.msg.contains("cached")));
        // After consent, the Android ID read passes through and returns the value just stored.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        assertEquals("a1", call(Settings.Secure.class, "getString", new Class<?>[]{android.content.ContentResolver.class,
                String.class}, null, app.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
