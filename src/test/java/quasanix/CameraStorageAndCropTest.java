/*
 * Robolectric checks for two behaviours. The first is a crop ratio bar that reports a tap to its
 * listener, recolours the tapped label and drops a second tap that comes straight after. The
 * second is a storage path taken from a saved document-tree URI, which the app's broadcast
 * receiver clears when the card is unmounted. The storage test goes through shared singleton
 * state: CameraPreferences holds the base URI and StorageConfig.path is static, so
 * StorageConfig.update must run after setBaseUri for the path to reflect it.
 */
package quasanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.camera.lib.common.device.crop.CropType;
import app.camera.main.core.receiver.AppEventReceiver;
import com.camera.app.feature.util.CameraPreferences;
import com.camera.app.feature.util.StorageConfig;
import com.shuizhuxjandroid.cameraaccts.R;

@RunWith(RobolectricTestRunner.class)
public class CameraStorageAndCropTest {

    @Test
    public void tappingARatioSelectsItAndTellsTheListener() {
        CropRatioBar bar = new CropRatioBar(RuntimeEnvironment.getApplication(), null);
        List<CropType> chosen = new ArrayList<>();
        // The listener appends each CropType it is given, so the list's size counts how many taps
        // got through the bar.
        bar.setListener(chosen::add);
        bar.findViewById(R.id.jy).performClick();

        assertEquals(CropType.CROP_TYPE_1_1, chosen.get(0));
        // The expected colour is read from the app's resources, so the check follows whatever
        // value the colour resource holds.
        int selected = RuntimeEnvironment.getApplication().getColor(R.color.gq);
        assertEquals(selected, ((TextView) bar.findViewById(R.id.jy)).getCurrentTextColor());
        // A second tap right after is dropped by the click throttle.
        bar.findViewById(R.id.jx).performClick();
        assertEquals(1, chosen.size());
    }

    @Test
    public void thePickedSdCardRootIsReadAndForgottenWhenTheCardGoes() {
        CameraPreferences.getInstance().setBaseUri("content://com.android.externalstorage.documents/tree/1A2B-3C4D%3A");
        StorageConfig.update(RuntimeEnvironment.getApplication());
        // The expected path is the volume part of the tree document id placed under /storage; the
        // %3A is a URL-encoded colon that ends the volume part.
        assertEquals("/storage/1A2B-3C4D", StorageConfig.path);

        Intent unmounted = new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///storage/1A2B-3C4D"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the broadcast first proves the manifest registers AppEventReceiver for
        // MEDIA_UNMOUNTED with a file URI; calling onReceive directly then runs the receiver
        // synchronously.
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(unmounted, 0);
        assertEquals(AppEventReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new AppEventReceiver().onReceive(RuntimeEnvironment.getApplication(), unmounted);
        // After the unmount the saved URI is an empty string and the static path is null.
        assertEquals("", CameraPreferences.getInstance().getBaseUri());
        assertNull(StorageConfig.path);
    }
}
