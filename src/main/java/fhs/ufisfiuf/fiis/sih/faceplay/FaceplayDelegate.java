package fhs.ufisfiuf.fiis.sih.faceplay;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import java.io.File;

/** The host app's side of face play: prompts before saving and hears of each saved image. */
public interface FaceplayDelegate {
    boolean showPrompt(Activity activity, FragmentManager manager, boolean cancelable, boolean outsideCancelable,
            Runnable onDismiss, View.OnClickListener onClick);

    void onImageSaved(Context context, File file, int width, int height, int orientation);
}
