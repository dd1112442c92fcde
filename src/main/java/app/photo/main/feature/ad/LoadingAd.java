package app.photo.main.feature.ad;

import android.app.Dialog;
import android.content.Context;
import android.widget.FrameLayout;

import com.shuizhuxjandroid.cameraaccts.R;

import fhs.ufisfiuf.fiis.sih.faceplay.AdController;
import lib.core.common.biz.ads.AdManager;
import lib.core.common.biz.ads.type.AdTypeNames;

/**
 * The face loading dialog's ad: loaded into the dialog's ad container when the dialog shows,
 * released when it stops.
 */
public final class LoadingAd implements AdController {
    private static final int POSITION = 110;
    private FrameLayout container;
    private AdManager manager;

    /** Takes the ad container of the dialog this controller was given to. */
    public void bind(Dialog dialog) {
        container = dialog.findViewById(R.id.fl_ad_container);
    }

    @Override
    public void loadAd(Context context) {
        manager = new AdManager(context, POSITION, AdTypeNames.nameFor(POSITION), AdManager.Size.LARGE, container);
        manager.load("face_loading");
    }

    @Override
    public void showAd(Context context) {
        if (manager == null) {
            loadAd(context);
        }
    }

    @Override
    public void hideAd(Context context) {
        if (manager != null) {
            manager.release();
            manager = null;
        }
    }
}
