/*
 * Checks ResourceDownloader's store download against a local ContentServer that holds one
 * 2048-byte file, through FileDownloader's service bound inside Robolectric. Before each test,
 * start serves the temp directory, binds the downloader and registers for EventBus DownloadEvents;
 * stop undoes all three. The DownloadCallback records each callback as text in calls, and
 * awaitLast polls until the last entry has the wanted prefix. The order of calls and the events
 * list then show whether the start, the progress, the success or failure and the announcement
 * happened.
 */
package com.app.core.module.material.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.app.core.module.material.DownloadEvent;
import com.app.core.module.material.store.bean.StoreBean;
import com.lanvitec.common.feature.material.download.DownloadCallback;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import content.server.ContentServer;

/** Store materials downloaded through FileDownloader from the (stand-in) content server. */
@RunWith(RobolectricTestRunner.class)
public class MaterialDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;
    /**
     * Callbacks are recorded as text in the order they arrive, for example start, progress 100,
     * success 2048.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<DownloadEvent> events = new ArrayList<>();

    private final DownloadCallback listener = new DownloadCallback() {
        public void onStart(BaseDownloadTask task) { calls.add("start"); }
        public void onProgress(int progress) { calls.add("progress " + progress); }
        // Logs the size of the file at the task's target path, so a success also proves the whole
        // body was written.
        public void onSuccess(BaseDownloadTask task) { calls.add("success " + new File(task.getTargetFilePath()).length()); }
        public void onFailure(BaseDownloadTask task) { calls.add("failure"); }
    };

    /**
     * EventBus delivers each posted DownloadEvent here once start has registered this test.
     */
    @Subscribe
    public void onEvent(DownloadEvent event) {
        events.add(event);
    }

    @Before
    public void start() throws Exception {
        File root = Files.createTempDirectory("store").toFile();
        // 2048 zero bytes give a body of known length for the success size check.
        Files.write(new File(root, "bg.png").toPath(), new byte[2048]);
        server = new ContentServer(root);
        // Bound before any download starts; PhotoFrameTest uses the same public method.
        bindDownloader(app);
        EventBus.getDefault().register(this);
    }

    /** Lets FileDownloader reach its declared service under Robolectric (unbind it after the test). */
    public static void bindDownloader(Application app) {
        // The system binds the downloader's declared service: hand Robolectric the service's binder.
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // Creates the service in this process and takes the binder its onBind returns, so a
        // bindService call for that component receives it directly.
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
        // One JVM holds both "processes": the service just made took the message flow; the app side gets it back.
        com.liulishuo.filedownloader.message.MessageSnapshotFlow.getImpl().setReceiver(new com.liulishuo.filedownloader.MessageSnapshotGate());
    }

    @After
    public void stop() {
        // Unregisters first so that no late event lands in a finished test; FileDownloader is a
        // process-wide singleton, so its binding is dropped before the next test.
        EventBus.getDefault().unregister(this);
        server.stop();
        com.liulishuo.filedownloader.FileDownloader.getImpl().unBindService();
    }

    private void awaitLast(String prefix) throws InterruptedException {
        // Polls up to 300 times, sleeping 10 ms for the download threads and advancing the main
        // looper by 20 ms so callbacks posted there can run. On timeout it returns quietly and
        // leaves the assertions to fail.
        for (int i = 0; i < 300 && (calls.isEmpty() || !calls.get(calls.size() - 1).startsWith(prefix)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    private StoreBean bean(String id, int type, String path) {
        // Only the id, the type, the name and the URL built from the server base and the path
        // vary; the other fields are fixed.
        return new StoreBean(id, type, "Background " + id, "", "", "", "", server.getBaseUrl() + path, 0, "", 3, 0, 0, "");
    }

    @Test
    public void storeMaterialIsDownloadedWithProgressAndAnnouncedAndAMissingOneFails() throws Exception {
        // Type 100000 with an existing file: the test expects start first, a progress of 100, a
        // success with all 2048 bytes, and one DownloadEvent whose path is a real file.
        new ResourceDownloader().downloadStore(app, bean("7", 100000, "/bg.png"), "collage_edit_page", listener);
        awaitLast("success");
        assertEquals("start", calls.get(0));
        assertTrue(calls.contains("progress 100"));
        assertEquals("success 2048", calls.get(calls.size() - 1));
        assertEquals("7", events.get(0).id);
        assertTrue(new File(events.get(0).filePath).isFile());

        calls.clear();
        // A path the server does not have must end in failure, and the event count staying at 1
        // shows that no event is posted for it.
        new ResourceDownloader().downloadStore(app, bean("8", 1100000, "/none.png"), "collage_edit_page", listener);
        awaitLast("failure");
        assertEquals("failure", calls.get(calls.size() - 1));
        assertEquals(1, events.size());
    }
}
