/*
 * Exercises GuideExitDialog dialogs made by builder.build from two texts, two more texts and an
 * int. The first dialog gets a title and null content. The test checks that the title is shown and
 * the content falls back to a string resource. Clicking confirm must call the listener, remove the
 * fragment and record an analytics event containing func_rec_guide. A second dialog built with 3
 * as the last argument must record an event containing exit_dialog_3 when cancel is clicked.
 */
package fhs.ufisfiuf.fiis.sih.exitdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.filter.camera.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import common.foundation.app.support.analytics.EventTracker;

@RunWith(RobolectricTestRunner.class)
public class GuideExitDialogTest {

    @Test
    public void buttonsDismissAndCallTheirListeners() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> clicked = new ArrayList<>();
        // The null content must be replaced by the y2 string resource, as checked below.
        GuideExitDialog dialog = GuideExitDialog.builder.build("Leave?", null, "Stay", null, 0);
        dialog.setConfirmListener(v -> clicked.add("confirm"));
        dialog.show(activity.getSupportFragmentManager(), "exit");
        // Idling the main looper runs the pending show transaction, so requireView finds a view.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = dialog.requireView().findViewById(R.id.tvTitle);
        TextView content = dialog.requireView().findViewById(R.id.tvContent);
        assertEquals("Leave?", title.getText().toString());
        assertEquals(activity.getString(com.shuizhuxjandroid.cameraaccts.R.string.y2), content.getText().toString());

        // Confirm must both run the listener and dismiss the dialog; once the looper is idled, the
        // "exit" tag no longer resolves.
        dialog.requireView().findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("confirm"), clicked);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("exit"));
        List<String> events = EventTracker.recorded();
        assertTrue(events.get(events.size() - 1).contains("func_rec_guide"));

        // Reuses the "exit" tag, which is free again because the first dialog has been removed.
        GuideExitDialog typed = GuideExitDialog.builder.build(null, "x", null, "Go", 3);
        typed.setCancelListener(v -> clicked.add("cancel"));
        typed.show(activity.getSupportFragmentManager(), "exit");
        shadowOf(Looper.getMainLooper()).idle();
        // There is no idle before the assertion, so the cancel listener must run inside
        // performClick itself.
        typed.requireView().findViewById(R.id.tvCancel).performClick();
        assertEquals(List.of("confirm", "cancel"), clicked);
        events = EventTracker.recorded();
        assertTrue(events.get(events.size() - 1).contains("exit_dialog_3"));
    }
}
