package app.camera.core.feature.rating.market;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/** App-store helpers for rating the app: find an installed store and open this app's page in it. */
public final class MarketHelper {
    private MarketHelper() {
    }

    private static Intent detailsIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The package of an installed store that opens market:// pages, or null. */
    public static String findInstalledMarket(Context context) {
        List<ResolveInfo> stores = context.getPackageManager().queryIntentActivities(detailsIntent(context), 0);
        return stores.isEmpty() ? null : stores.get(0).activityInfo.packageName;
    }

    public static void openMarket(Context context, String marketPackage) {
        Intent intent = detailsIntent(context).setPackage(marketPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The store's name as installed, else its package name. */
    public static String getMarketName(String marketPackage) {
        if (marketPackage == null) return "";
        try {
            PackageManager pm = com.bramerel.edit.free.CameraApp.getGlobalContext().getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(marketPackage, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return marketPackage;
        }
    }
}
