package app.camera.core.feature.router.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's own {@code xapplink://com.shuizhuxjandroid.cameraaccts/<route>} links. Each route is
 * declared in the manifest on the activity that shows it (fragment routes on SecondaryHostActivity,
 * whose SecondaryModule picks the fragment).
 */
public final class DeepLinkRouter {

    private DeepLinkRouter() {
    }

    /** Opens {@code url} inside the app; {@code from} and {@code source} name the caller for statistics. */
    public static void open(Context context, String url, String from, String source) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The album picker on the {@code select_photo} link, to start for a result (the photo comes back as image_path). */
    public static Intent selectPhoto(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("xapplink://" + context.getPackageName() + "/select_photo"))
                .setPackage(context.getPackageName());
    }

    /** Back to the main screen: the launcher's task is brought forward, its screens above cleared. */
    public static void openMain(Context context, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (newTask || !(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
