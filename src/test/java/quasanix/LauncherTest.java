/*
 * Checks that the manifest's launcher entry for the package resolves to PrimaryHostActivity. It
 * then checks that starting that activity with the launcher intent inflates its module container
 * and sets the app's global context.
 */
package quasanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import com.bramerel.edit.free.CameraApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherFromTheManifestStartsThePrimaryHost() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.shuizhuxjandroid.cameraaccts");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // resolveActivity returns null when no activity matches, so the not-null check comes
        // before reading the name.
        ResolveInfo info = pm.resolveActivity(launch, 0);
        assertNotNull(info);
        assertEquals(PrimaryHostActivity.class.getName(), info.activityInfo.name);

        ActivityController<PrimaryHostActivity> controller =
                Robolectric.buildActivity(PrimaryHostActivity.class, launch).setup();
        assertNotNull(controller.get().findViewById(com.shuizhuxjandroid.cameraaccts.R.id.module_container));
        assertNotNull(CameraApp.getGlobalContext());
    }
}
