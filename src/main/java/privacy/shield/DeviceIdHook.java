/*
 * Installs hooks on TelephonyManager identifier getters, each routed to a DeviceIdCallback tagged
 * with the identifier kind. Method names are rebuilt at install time from code tables, each table
 * with its own XOR key. Every hookMethod call sits in its own try block, so a method missing on
 * one release drops only that hook. The no-argument form of the first name is hooked on all
 * releases, its int overload from API 23, and the second and third names in both forms from API
 * 26.
 */
package privacy.shield;

import android.os.Build;
import android.telephony.TelephonyManager;

import hook.framework.core.bridge.HookBridge;

public final class DeviceIdHook extends PrivacyHook {
    /**
     * Shared instance through which install is run.
     */
    public static final DeviceIdHook INSTANCE = new DeviceIdHook();

    /**
     * This table decodes with key 0x1; the next two use 0x2 and 0x3, so a table and its key must
     * be changed together.
     */
    public static final Integer[] primaryNameCodes = {
            102, 100, 117, 69, 100, 119, 104, 98, 100, 72, 101
    };

    public static final Integer[] secondaryNameCodes = {
            101, 103, 118, 75, 111, 103, 107
    };

    public static final Integer[] thirdNameCodes = {
            100, 102, 119, 78, 102, 106, 103
    };

    public final void install() {
        // Method names are stored XOR-encoded and decoded here
        Integer[] buf = primaryNameCodes;
        StringBuilder sb = new StringBuilder();
        // Each boxed code is unboxed, XORed with 1 and cast to a char, so the table length equals
        // the name length.
        for (Integer code : buf) {
            sb.append((char) (code ^ 0x1));
        }
        String firstMethodName = sb.toString();
        try {
            HookBridge.hookMethod(
                    TelephonyManager.class,
                    firstMethodName,
                    new DeviceIdCallback("imei")
            );
        } catch (Throwable ignored) {
        }
        // API 23 and above also hook the overload that takes an int argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                HookBridge.hookMethod(
                        TelephonyManager.class,
                        firstMethodName,
                        Integer.TYPE,
                        new DeviceIdCallback("imei")
                );
            } catch (Throwable ignored) {
            }
            // Only API 26 and above hook the second and third names.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Integer[] buf1 = secondaryNameCodes;
                StringBuilder sb1 = new StringBuilder();
                for (Integer code : buf1) {
                    // Same decoding as the first name, but with key 0x2.
                    sb1.append((char) (code ^ 0x2));
                }
                String secondMethodName = sb1.toString();
                try {
                    HookBridge.hookMethod(
                            TelephonyManager.class,
                            secondMethodName,
                            new DeviceIdCallback("imei")
                    );
                } catch (Throwable ignored) {
                }
                try {
                    HookBridge.hookMethod(
                            TelephonyManager.class,
                            secondMethodName,
                            Integer.TYPE,
                            new DeviceIdCallback("imei")
                    );
                } catch (Throwable ignored) {
                }
                Integer[] buf2 = thirdNameCodes;
                StringBuilder sb2 = new StringBuilder();
                for (Integer code : buf2) {
                    // Key 0x3 for this table.
                    sb2.append((char) (code ^ 0x3));
                }
                String thirdMethodName = sb2.toString();
                try {
                    // The third name's callbacks are tagged meid rather than imei.
                    HookBridge.hookMethod(
                            TelephonyManager.class,
                            thirdMethodName,
                            new DeviceIdCallback("meid")
                    );
                } catch (Throwable ignored) {
                }
                try {
                    HookBridge.hookMethod(
                            TelephonyManager.class,
                            thirdMethodName,
                            Integer.TYPE,
                            new DeviceIdCallback("meid")
                    );
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
