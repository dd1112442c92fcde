/*
 * On a fresh start the screen opens the photo picker and decodes the returned image_path into
 * photo, closing when nothing usable comes back. Meanwhile it loads the frame list into a
 * horizontal RecyclerView; the parser puts a no-frame item first. Tapping a row does one of three
 * things: for a paid frame while not VIP it opens purchase, for a frame not yet on disk it starts
 * a FrameDownload, and otherwise it selects the frame and applies it to frameView. FrameDownload
 * reports progress into the row. On success it re-enters onFrameTapped, so the frame is applied
 * once it is on disk.
 */
package com.app.camera.base.edit.frame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.camera.base.account.vip.VipManager;
import com.app.camera.base.edit.frame.list.PhotoFrame;
import com.app.camera.base.edit.frame.list.PhotoFrameAdapter;
import com.app.camera.base.edit.frame.list.PhotoFrameDownloadCallback;
import com.lanvitec.common.feature.material.download.MaterialDownloader;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.shuizhuxjandroid.cameraaccts.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.camera.base.main.AdSettings;
import app.camera.main.core.host.HostConfig;
import app.sdk.core.base.feature.content.model.AdResult;
import app.sdk.core.base.feature.content.model.callback.ResultCallback;
import app.sdk.core.base.feature.content.status.ErrorCode;
import app.shared.core.view.purchase.PurchaseLauncher;
import quasanix.NinePatchFrameView;

/**
 * The photo frame screen (page code 10014, the home tools' frame icon): picks a photo through
 * {@code select_photo}, lists the frames of the frame host, downloads a tapped frame, shows the photo
 * in it (NinePatchFrameView) and saves the composed picture, then opens the saved page.
 */
public final class PhotoFrameActivity extends AppCompatActivity {
    /**
     * onActivityResult ignores any request code other than this one.
     */
    static final int REQUEST_PHOTO = 10014;
    /** The frames' material type for the downloader (the "no frame" entry's id). */
    static final int FRAME_TYPE = 1500000;

    NinePatchFrameView frameView;
    /**
     * Rows are looked up here by adapter position when tapped, and FrameDownload refreshes its row
     * through it.
     */
    final PhotoFrameAdapter adapter = new PhotoFrameAdapter();
    /**
     * Null until a pick is decoded; save falls back to it when frameView holds no composed
     * picture.
     */
    Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_frame);
        frameView = findViewById(R.id.frame_view);
        RecyclerView list = findViewById(R.id.frame_list);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        // Click listeners are set as each row attaches, and the position is read at click time, so
        // taps follow the current list after setData. If no position is available (-1), getData
        // returns null and onFrameTapped ignores the tap.
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(v -> onFrameTapped(list.getChildAdapterPosition(v)));
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        findViewById(R.id.frame_save).setOnClickListener(v -> save());
        // Frames load on every create, but the picker opens only when there is no saved state, so
        // a recreated screen does not ask again.
        loadFrames();
        if (savedInstanceState == null) {
            startActivityForResult(app.camera.core.feature.router.link.DeepLinkRouter.selectPhoto(this), REQUEST_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PHOTO) return;
        String path = data == null ? null : data.getStringExtra("image_path");
        // A cancelled pick, a missing extra or a file that will not decode leaves photo null, and
        // the screen closes because there is nothing to frame.
        photo = resultCode == RESULT_OK && path != null ? BitmapFactory.decodeFile(path) : null;
        if (photo == null) {
            finish();
            return;
        }
        frameView.setContent(photo);
    }

    /** The frame list of the frame host, cached for an hour like the other content lists. */
    private void loadFrames() {
        fhs.ufisfiuf.fiis.sih.husushhsh.ufisfiuf.request.AdSettings request =
                new fhs.ufisfiuf.fiis.sih.husushhsh.ufisfiuf.request.AdSettings(this);
        // With the cache on under this key, onCached can show a stored list before the network
        // reply; both paths go through show.
        request.setCacheKey("photo_frame");
        request.setUseCache(true);
        request.setStatTag("photo_frame");
        request.setDataParser((json, fromNetwork) -> {
            List<PhotoFrame> frames = new ArrayList<>();
            // This leading entry is added before the JSON is read. With no data object or no list,
            // the result is just this one entry at position 0.
            frames.add(new PhotoFrame(0, "", FRAME_TYPE, ""));
            JSONObject data = json.optJSONObject("data");
            JSONArray items = data == null ? null : data.optJSONArray("list");
            // Null entries from optJSONObject are still passed to PhotoFrame's constructor.
            for (int i = 0; items != null && i < items.length(); i++) {
                frames.add(new PhotoFrame(items.optJSONObject(i), 0, ""));
            }
            return frames;
        });
        request.load(HostConfig.getFrameHost() + "frame/list.json", "{\"page\":1}", new ResultCallback<AdResult.Result>() {
            @Override
            public void onCached(AdResult.Result result) {
                show(result);
            }

            @Override
            public void onSuccess(AdResult.Result result) {
                show(result);
            }

            @Override
            public void onError(ErrorCode errorCode) {
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void show(AdResult.Result result) {
        // A null result leaves the current list as it is. The cast relies on the parser above
        // returning a List of PhotoFrame.
        if (result.getData() != null) adapter.setData((List<PhotoFrame>) result.getData());
    }

    void onFrameTapped(int position) {
        PhotoFrame frame = adapter.getData(position);
        // A progress of -1 means idle; any other value means a download is under way, so repeat
        // taps are ignored until done() resets it.
        if (frame == null || frame.getDownloadProgress() != -1) return;
        if (frame.isNeedPay() && !VipManager.Companion.isVip()) {
            PurchaseLauncher.launch(this, "frame_page");
        } else if (!frame.isAlreadyDownload()) {
            // setPhotoFrame must come before prepareTarget, which reads the frame's file path to
            // create its folder.
            FrameDownload callback = new FrameDownload(position);
            callback.setPhotoFrame(frame);
            callback.setDownloadTag("frame_page");
            callback.setStartTime(System.currentTimeMillis());
            callback.prepareTarget();
            // The progress is set to 0 before the download starts, so the row shows it at once and
            // the check above blocks a second download.
            frame.setDownloadProgress(0);
            adapter.notifyItemChanged(position);
            // The frame id as a string serves as the material id, with FRAME_TYPE as the type.
            new MaterialDownloader(this).download(frame.getFrameZipUrl(), String.valueOf(frame.getFrameId()), FRAME_TYPE, callback);
        } else {
            adapter.setSelectedId(frame.getFrameId());
            frameView.setFrame(frame);
        }
    }

    /** Saves the framed photo (the photo alone without a frame) as the editors do, then opens the saved page. */
    private void save() {
        // When a frame is applied, releaseComposed takes the composed bitmap from frameView;
        // otherwise the bare photo is saved. If neither exists, the tap does nothing.
        Bitmap picture = frameView.composed != null ? frameView.releaseComposed() : photo;
        if (picture == null) return;
        AdSettings.saveAndOpen(this, picture, "frame_page");
    }

    /** Downloads a frame's zip and puts its image at the frame's "frame" file; progress shows in its row. */
    private final class FrameDownload extends PhotoFrameDownloadCallback {
        /**
         * The row index taken at tap time, used to refresh that row and to re-run the tap when the
         * download ends.
         */
        private final int position;

        FrameDownload(int position) {
            this.position = position;
        }

        @Override
        public void prepareTarget() {
            new File(photoFrame.getFrameFilePath()).getParentFile().mkdirs();
        }

        @Override
        public void unpack(File tmpFile, File cacheDir) {
            // Only the first non-directory entry is copied, whatever its name, to a file called
            // frame in cacheDir; later entries are never read.
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(tmpFile))) {
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    if (entry.isDirectory()) continue;
                    copy(zip, new File(cacheDir, "frame"));
                    break;
                }
            } catch (IOException e) {
                // A failed read removes any part-written file, so the isFile check in onSuccess
                // sees no frame.
                new File(cacheDir, "frame").delete();
            }
            // The downloaded zip is removed whether unpacking worked or not.
            tmpFile.delete();
        }

        @Override
        public void onStart(BaseDownloadTask task) {
        }

        @Override
        public void onProgress(int progress) {
            photoFrame.setDownloadProgress(progress);
            adapter.notifyItemChanged(position);
        }

        @Override
        public void onSuccess(BaseDownloadTask task) {
            File frameFile = new File(photoFrame.getFrameFilePath());
            // The zip is unpacked into the folder of the frame file path. The frame then counts as
            // downloaded only if that path now holds a file.
            unpack(new File(task.getTargetFilePath()), frameFile.getParentFile());
            super.onSuccess(task);
            photoFrame.setAlreadyDownload(frameFile.isFile());
            done();
        }

        @Override
        public void onFailure(BaseDownloadTask task) {
            super.onFailure(task);
            done();
        }

        private void done() {
            // Both outcomes reset the row to idle (-1). After a good download the tap runs again;
            // a frame that reached the download branch takes the select-and-apply branch this
            // time, unless the screen is closing.
            photoFrame.setDownloadProgress(-1);
            adapter.notifyItemChanged(position);
            if (photoFrame.isAlreadyDownload() && !isFinishing()) onFrameTapped(position);
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // The loop ends when read returns 0 or -1. On a ZipInputStream, -1 marks the end of
            // the current entry, so one call copies one entry. The input stream is left open.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) out.write(buffer, 0, n);
        }
    }
}
