/*
 * Serves a two-template list from a temporary directory through ContentServer, points the app's
 * template host preference at it, and drives CutoutEditActivity's template page and guide page.
 * start() builds the files, the server and a plain host activity before each test, and stop()
 * shuts the server down after it. Template loading is waited for by await(), which sleeps briefly
 * and idles the main looper until the expected count of 2 appears. tap() lays a list out first so
 * that its rows exist before they are clicked.
 */
package app.studio.base.camera.feature.cutout.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shuizhuxjandroid.cameraaccts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.photo.camera.core.cutout.host.CutoutEditActivity;
import app.studio.base.camera.feature.cutout.guide.GuideManager;
import app.ui.registry.ListenerRegistry;
import app.ui.registry.NodeProvider;
import app.ui.registry.ViewNode;
import content.server.ContentServer;
import quasanix.TemplateView;

@RunWith(RobolectricTestRunner.class)
public class TemplateFragmentsTest {
    /**
     * Created in start() and stopped in stop(), so each test gets its own server and directory.
     */
    private ContentServer server;
    private Activity activity;

    @Before
    public void start() throws Exception {
        // The list holds "free" and "cam", the second with a CAMERA permission; both pages wait
        // for exactly these 2 entries.
        File root = Files.createTempDirectory("templates").toFile();
        new File(root, "template").mkdirs();
        Files.writeString(new File(root, "template/cutout").toPath(), "{\"list\":[{\"id\":\"free\",\"free\":true},"
                + "{\"id\":\"cam\",\"free\":true,\"permission\":\"android.permission.CAMERA\"}]}");
        server = new ContentServer(root);
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the host is stored before the editor reads it.
        app.getSharedPreferences("camera_common_host", Context.MODE_PRIVATE).edit()
                .putString("template.host", server.getBaseUrl() + "/").commit();
        // A bare activity, used only as the Context for the editor's Intent.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The cutout editor on template "free", its panel's templates loaded. */
    private CutoutEditActivity editor() throws InterruptedException {
        Intent intent = new Intent(activity, CutoutEditActivity.class).putExtra(CutoutEditActivity.EXTRA_TEMPLATE, "free");
        CutoutEditActivity editor = Robolectric.buildActivity(CutoutEditActivity.class, intent).setup().get();
        // Clears starts made during setup, so later checks of started activities see only what a
        // test triggers.
        shadowOf(editor).clearNextStartedActivities();
        await(() -> editor.templatePage.templateView.getDataCount() == 2);
        return editor;
    }

    /**
     * Polls up to 300 times with 10 ms sleeps, about three seconds in all, idling the main looper
     * each round so posted results are delivered. It then asserts the condition, failing the test
     * if it never became true. If the condition already holds, there is no sleep.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Measures and lays out the list at 1080 by 200 so its view holders exist. Without layout,
     * findViewHolderForAdapterPosition returns null and the click throws a NullPointerException,
     * and so does a position that was not laid out.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void tabPickerAppliesTemplatesAndOpensSettingsWhenAPermissionIsMissing() throws Exception {
        // Stored before the editor is built, so the page reads it when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
                .putString("cutout_template_tab", "1").commit();
        // The provider answers only for id 7, so ViewNode(7), built while it is registered, gets
        // one child with id 8. The child remains after the provider is unregistered.
        NodeProvider provider = id -> id == 7 ? Collections.singletonList(new ViewNode(8)) : null;
        ListenerRegistry.register(provider);
        ViewNode host = new ViewNode(7);
        ListenerRegistry.unregister(provider);
        assertEquals(8, host.children.get(0).nodeId);

        CutoutEditActivity editor = editor();
        View view = editor.templatePage.view;
        assertEquals(editor.getString(R.string.cutout_edit_title), ((TextView) view.findViewById(R.id.ax0)).getText().toString());
        // Tapping position 1 in this list applies "cam" at once.
        tap(((TemplateView) view.findViewById(R.id.ok)).getGuideTargetView(), 1);
        assertEquals("cam", editor.getTrack().getId());
        ((ViewGroup) view.findViewById(R.id.ev)).getChildAt(1).performClick();
        RecyclerView repository = view.findViewById(R.id.aj5);
        // In the aj5 list, position 0 applies "free". Position 1, "cam", is not applied: a tip
        // dialog shows, and its confirm button opens the app details settings.
        assertEquals(View.VISIBLE, repository.getVisibility());
        tap(repository, 0);
        assertEquals("free", editor.getTrack().getId());
        tap(repository, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.tip_dialog_confirm).performClick();
        // The settings start is recorded on the application's shadow, not on the editor's.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("free", editor.getTrack().getId());
        view.findViewById(R.id.ie).performClick();
        // Fragment commits run later on the main looper, so idling lets findFragmentByTag see
        // "exit".
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("exit"));
    }

    @Test
    public void guideShowsTheCutStepAndTheButtonsAndBackReachTheEditor() throws Exception {
        CutoutEditActivity editor = editor();
        // The ajt click makes guidePage the shown page.
        editor.findViewById(R.id.ajt).performClick();
        CutoutGuideFragment page = editor.guidePage;
        assertSame(page, editor.shown);
        // The guide page loads its own copy of the list, so the same count of 2 is awaited again.
        await(() -> page.templateView.getDataCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(bubble);
        // The popup bubble appearing comes with a guide step count of 1.
        assertEquals(1, GuideManager.getShownSteps());
        // The cut step starts another cutout: a photo first.
        bubble.getContentView().performClick();
        // The bubble click marks the cutout done and starts the /select_photo page for a result.
        assertTrue(page.isCutoutDone());
        assertEquals("/select_photo", shadowOf(editor).getNextStartedActivityForResult().intent.getData().getPath());

        // The alh click returns to templatePage.
        page.view.findViewById(R.id.alh).performClick();
        assertSame(editor.templatePage, editor.shown);
    }
}
