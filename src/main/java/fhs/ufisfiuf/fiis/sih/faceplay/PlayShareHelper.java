/*
 * Implements ShareHelper with Android's own APIs. Photos are written as JPEG files under the app
 * cache, and a finished result goes to the result page through an explicit intent. Bitmaps can be
 * checked against MIN_SIDE. The class keeps no fields besides that constant, so its methods may be
 * called in any order.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.shuizhuxjandroid.cameraaccts.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.common.main.ui.page.PageInfo;

/**
 * The app's ShareHelper for face play: keeps picked photos in the cache and opens the result page
 * (the saved page) with the watermarked result and its original.
 */
public final class PlayShareHelper implements ShareHelper {
    /** The smallest side a photo may have for the face server. */
    static final int MIN_SIDE = 64;

    @Override
    public String getTitle(boolean accept) {
        Context context = com.bramerel.edit.free.CameraApp.getGlobalContext();
        // A true accept picks the male title string and false the female one; the global context
        // means the call needs no caller context.
        return context.getString(accept ? R.string.face_value_title_male : R.string.face_value_title_female);
    }

    /** Opens the result page: filePath is the watermarked result, original the one without. */
    @Override
    public void shareResult(Context context, String filePath, String original, PageInfo pageInfo, String appName) {
        Intent intent = new Intent().setClassName(context, "quasanix.CompletePageActivity")
                .putExtra("image_path", filePath)
                .putExtra("no_market_original_bitmap_cache_file_path", original)
                .putExtra("form_source", appName);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public String saveBitmap(Context context, Bitmap image, boolean inImm) {
        File dir = new File(context.getCacheDir(), "faceplay");
        dir.mkdirs();
        // The bitmap's hash next to the time makes a name clash less likely when two photos are
        // saved in the same millisecond.
        File file = new File(dir, "photo_" + System.currentTimeMillis() + "_" + image.hashCode() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Returns the path only when compression succeeded; a failed compress gives null, as
            // does a write error below, and the stream is closed either way.
            return image.compress(Bitmap.CompressFormat.JPEG, 95, out) ? file.getPath() : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean isValidBitmap(Bitmap bitmap) {
        // Rejects a null or recycled bitmap, and any bitmap smaller than 64 px on either side:
        // 64×200 passes, 63×200 does not.
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() >= MIN_SIDE && bitmap.getHeight() >= MIN_SIDE;
    }

    @Override
    public int getStyleId() {
        return 0;
    }

    @Override
    public void bindView(Context context, TextView view) {
        view.setText(R.string.app_name);
    }

    @Override
    public ShareConfig getConfig(String producer) {
        ShareConfig config = new ShareConfig();
        config.title = producer;
        return config;
    }

    @Override
    public void showRewardDialog(Activity activity, int rewardCount, boolean canUpdateCount) {
    }

    @Override
    public int getRewardCount() {
        return 0;
    }
}
