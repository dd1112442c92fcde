/*
 * Stand-in for the payment SDK (billing service, not rebuilt). Paying sends nothing out and answers
 * unpaid; only a test's own call to setPaidForTest makes it answer paid. The permission state is the
 * device's answer for the phone-state permission that the SDK needs (-1 while it is not granted).
 */
package app.base.core.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bramerel.edit.free.CameraApp;

public final class PayHelper {
    public static final PayHelper INSTANCE = new PayHelper();
    private boolean paid;

    private PayHelper() {
    }

    public int getPermissionState() {
        return CameraApp.getGlobalContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED ? 0 : -1;
    }

    public boolean pay(Activity activity, String orderNo, String extraData, String productId, String token, String channel) {
        Log.d("PayHelper", "pay " + productId + " order " + orderNo + ": " + (paid ? "paid" : "unpaid"));
        return paid;
    }

    public void setPaidForTest(boolean value) {
        paid = value;
    }
}
