package app.camera.base.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.camera.app.feature.util.CameraPreferences;

import app.camera.base.main.widget.storage.ImageSaver;
import bolts.Task;

import app.page.nav.ui.info.PageInfo;
import common.foundation.app.support.analytics.EventTracker;
import quasanix.CompletePageActivity;

/** What follows a photo result: reports, and the saved page of a made picture. */
public final class AdSettings {
    private AdSettings() {
    }

    public static void reportResult(Activity activity, String path, String page, String source, boolean autoFinish) {
        EventTracker.trackEvent("result", page, source, String.valueOf(autoFinish));
    }

    public static void reportSave(Activity activity, String path, String page, String source) {
        EventTracker.trackEvent("save", page, source);
    }

    /** Opens the saved page with the picture at {@code path} and its original without the watermark. */
    public static void openPage(Context context, PageInfo pageInfo, String path, String original) {
        app.shared.core.view.stats.PageInfo statistic = new app.shared.core.view.stats.PageInfo();
        statistic.source = pageInfo.source;
        Intent intent = new Intent(context, CompletePageActivity.class).putExtra("image_path", path)
                .putExtra("no_market_original_bitmap_cache_file_path", original).putExtra("extra_statistic", statistic);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Saves a made picture as the editors do (a plain cache copy, then the file with the watermark as
     * CameraPreferences say), then opens the saved page.
     */
    public static void saveAndOpen(Activity activity, Bitmap picture, String source) {
        String[] original = new String[1];
        Task.callInBackground(() -> {
            original[0] = ImageSaver.saveBitmapToCache(activity.getBaseContext(), picture, false);
            return new ImageSaver(activity.getBaseContext(), null, picture,
                    CameraPreferences.getInstance().isWaterMarkEnabled()).saveImage();
        }).continueWith(task -> {
            if (task.isFaulted()) {
                Toast.makeText(activity.getApplicationContext(), String.valueOf(task.getError().getLocalizedMessage()),
                        Toast.LENGTH_SHORT).show();
                return null;
            }
            if (task.getResult() != null) {
                PageInfo pageInfo = new PageInfo();
                pageInfo.source = source;
                openPage(activity, pageInfo, task.getResult(), original[0]);
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }
}
