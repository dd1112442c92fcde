package app.studio.base.camera.feature.cutout.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.studio.base.camera.feature.contract.CutoutOperation;
import app.studio.base.camera.feature.cutout.guide.GuideManager;
import app.studio.base.camera.sticker.data.model.entity.StickerInfo;
import app.studio.core.feature.presentation.contract.SettingsView;
import app.ui.registry.ListenerRegistry;
import app.ui.registry.NodeProvider;
import app.ui.registry.ViewNode;
import content.server.ContentServer;
import quasanix.TemplateView;

@RunWith(RobolectricTestRunner.class)
public class TemplateFragmentsTest {
    private ContentServer server;
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void start() throws Exception {
        File root = Files.createTempDirectory("templates").toFile();
        new File(root, "template").mkdirs();
        Files.writeString(new File(root, "template/cutout").toPath(), "{\"list\":[{\"id\":\"free\",\"free\":true},"
                + "{\"id\":\"cam\",\"free\":true,\"permission\":\"android.permission.CAMERA\"}]}");
        server = new ContentServer(root);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("camera_common_host", Context.MODE_PRIVATE).edit()
                .putString("template.host", server.getBaseUrl() + "/").commit();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private View show(app.ui.fragment.FragmentBase<?> page) throws InterruptedException {
        View view = page.createView(LayoutInflater.from(activity));
        activity.setContentView(view, new ViewGroup.LayoutParams(1080, 600));
        TemplateView templates = view.findViewById(R.id.ok);
        await(() -> templates.getDataCount() == 2);
        return view;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void tabPickerAppliesTemplatesAndOpensSettingsWhenAPermissionIsMissing() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
                .putString("cutout_template_tab", "1").commit();
        NodeProvider provider = id -> id == 7 ? Collections.singletonList(new ViewNode(8)) : null;
        ListenerRegistry.register(provider);
        ViewNode host = new ViewNode(7);
        ListenerRegistry.unregister(provider);
        assertEquals(8, host.children.get(0).nodeId);
        host.title = "Cutout";

        TemplateTabFragment page = new TemplateTabFragment();
        page.setHost(host);
        page.setOperation(new SettingsView() {
            StickerInfo track;
            public StickerInfo getTrack() { return track; }
            public void onShow() { calls.add("show"); }
            public void setSessionListener(SessionListener l) { calls.add("session " + l.template.getId()); }
            public void setTrack(StickerInfo t) { track = t; calls.add("track " + t.getId()); }
            public void confirm() { calls.add("confirm"); }
            public void refresh() { }
            public void close() { calls.add("close"); }
        });
        View view = show(page);
        assertEquals("Cutout", ((TextView) view.findViewById(R.id.ax0)).getText().toString());

        tap(((TemplateView) view.findViewById(R.id.ok)).getGuideTargetView(), 0);
        ((ViewGroup) view.findViewById(R.id.ev)).getChildAt(1).performClick();
        RecyclerView repository = view.findViewById(R.id.aj5);
        assertEquals(View.VISIBLE, repository.getVisibility());
        tap(repository, 0);
        tap(repository, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.tip_dialog_confirm).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        view.findViewById(R.id.ajt).performClick();
        view.findViewById(R.id.ie).performClick();
        assertEquals("[show, track free, session free, confirm, close]", calls.toString());
    }

    @Test
    public void guideShowsTheCutStepAndTheButtonsAndBackReachTheEditor() throws Exception {
        CutoutGuideFragment page = new CutoutGuideFragment();
        page.setOperation(new CutoutOperation() {
            public void onShow() { calls.add("show"); }
            public boolean isPlaying() { return false; }
            public StickerInfo getTrack() { return null; }
            public void setTrack(StickerInfo t) { calls.add("track " + t.getId()); }
            public void hide() { calls.add("hide"); }
            public void save() { calls.add("save"); }
            public void refresh() { }
            public void close() { calls.add("close"); }
        });
        View view = show(page);
        page.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(bubble);
        assertEquals(1, GuideManager.getShownSteps());
        bubble.getContentView().performClick();
        assertTrue(page.isCutoutDone());

        view.findViewById(R.id.aju).performClick();
        view.findViewById(R.id.alh).performClick();
        assertEquals("[show, hide, save, close]", calls.toString());
    }
}
