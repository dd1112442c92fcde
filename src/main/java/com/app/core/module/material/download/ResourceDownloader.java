/*
 * Starts material downloads for store items and stickers through MaterialDownloader, but only
 * after DownloadGuard's intercept check for the "download_page" key lets them through. Every
 * download this instance starts shares the one listener field: each start call replaces it. The
 * per-download callbacks read that field each time an event arrives, so events of an earlier
 * download reach whichever listener is current, and reach none after clearListener. The callbacks
 * are StoreDownloadCallback for store items and an inline callback for stickers. On success they
 * save the file in the background, report timing, post a DownloadEvent on EventBus and then notify
 * the listener.
 */
package com.app.core.module.material.download;

import android.content.Context;

import java.util.concurrent.Callable;

import bolts.Task;
import org.greenrobot.eventbus.EventBus;

import com.app.core.module.material.DownloadEvent;
import com.app.core.module.material.store.data.DownloadGuard;
import com.app.core.module.material.store.data.DownloadReporter;
import com.app.core.module.material.store.data.StoreFileCache;
import com.app.core.module.material.store.sticker.bean.StickerInfo;
import com.app.core.module.material.store.bean.StoreBean;
import com.lanvitec.common.feature.material.download.DownloadCallback;
import com.lanvitec.common.feature.material.download.MaterialDownloader;

import com.liulishuo.filedownloader.BaseDownloadTask;

public final class ResourceDownloader {
    /**
     * Holds the caller's callback, or null before any download and after clearListener; every
     * forwarding step skips a null listener.
     */
    public DownloadCallback listener;

    public final DownloadCallback getListener() {
        return listener;
    }

    public final void downloadStore(Context context, StoreBean storeBean, String source, DownloadCallback listener) {
        // When intercept returns true the method stops here, so nothing is downloaded and the
        // listener passed in is never stored.
        if (DownloadGuard.Companion.getInstance().intercept(context, "download_page")) return;
        startStoreDownload(context, storeBean, source, listener);
    }

    public final void startStoreDownload(Context context, final StoreBean storeBean, final String source, DownloadCallback listener) {
        // Stored before the download begins so the first onStart already reaches this listener; it
        // replaces the listener of any earlier download that may still be running.
        this.listener = listener;
        MaterialDownloader downloader = new MaterialDownloader(context);
        // Only the bean's url, id and type go to MaterialDownloader; every later event comes back
        // through StoreDownloadCallback to this instance's listener.
        downloader.download(storeBean.getUrl(),
                storeBean.getId(), storeBean.getType(), new StoreDownloadCallback(this, storeBean, context, source));
    }

    public final void downloadSticker(final Context context, final StickerInfo stickerInfo, String source, DownloadCallback listener) {
        // Same guard and key as downloadStore, with the same early return.
        if (DownloadGuard.Companion.getInstance().intercept(context, "download_page")) return;
        startStickerDownload(context, stickerInfo, source, listener);
    }

    public final void startStickerDownload(final Context context, final StickerInfo stickerInfo, final String source, DownloadCallback listener) {
        this.listener = listener;
        MaterialDownloader downloader = new MaterialDownloader(context);
        downloader.download(stickerInfo.getUrl(),
                stickerInfo.getId(), stickerInfo.getType(),
                new DownloadCallback() {
            // Set in onStart; success and failure reports send the milliseconds elapsed since
            // then.
            public long startTime;

            @Override
            public void onProgress(int progress) {
                // Clamps the raw value into 0..100 before forwarding, so -1 becomes 0 and 150
                // becomes 100.
                if (progress < 0) {
                    DownloadCallback listener = ResourceDownloader.this.getListener();
                    if (listener != null) listener.onProgress(0);
                } else if (progress > 100) {
                    DownloadCallback listener = ResourceDownloader.this.getListener();
                    if (listener != null) listener.onProgress(100);
                } else {
                    DownloadCallback listener = ResourceDownloader.this.getListener();
                    if (listener != null) listener.onProgress(progress);
                }
            }

            @Override
            public void onSuccess(BaseDownloadTask task) {
                final String filePath = task.getTargetFilePath();
                // The cache write runs on a background thread and is not awaited, so the report,
                // event and listener calls below can happen before the sticker is saved.
                Task.callInBackground(new Callable<Void>() {
                    @Override
                    public Void call() {
                        StoreFileCache.INSTANCE.saveSticker(context, filePath, stickerInfo);
                        return null;
                    }
                });
                // store report
                DownloadReporter.instance.report(context, stickerInfo.getType(), stickerInfo.getId(),
                        System.currentTimeMillis() - startTime, "200", source, String.valueOf(stickerInfo.getSequence()));
                // store download success event
                EventBus.getDefault()
                        .post(new DownloadEvent(stickerInfo.getType(), stickerInfo.getName(), stickerInfo.getId(), filePath));
                // progress listener
                DownloadCallback listener = ResourceDownloader.this.getListener();
                // Progress is forced to 100 before onSuccess so the listener ends on a full value
                // even if the last progress tick was lower.
                if (listener != null) listener.onProgress(100);
                // success listener
                listener = ResourceDownloader.this.getListener();
                // The listener is read again because the onProgress call above may have cleared or
                // replaced it.
                if (listener != null) listener.onSuccess(task);
            }

            @Override
            public void onFailure(BaseDownloadTask task) {
                // Failure is reported with the code "err" and the same timing and sequence fields
                // as a success.
                DownloadReporter.instance.report(context, stickerInfo.getType(), stickerInfo.getId(),
                        System.currentTimeMillis() - startTime, "err", source, String.valueOf(stickerInfo.getSequence()));
                DownloadCallback listener = ResourceDownloader.this.getListener();
                if (listener != null) listener.onFailure(task);
            }

            @Override
            public void onStart(BaseDownloadTask task) {
                DownloadCallback listener = ResourceDownloader.this.getListener();
                if (listener != null) listener.onStart(task);
                // The clock starts after the listener's onStart returns, so time spent in that
                // listener is not counted.
                this.startTime = System.currentTimeMillis();
            }
        });
    }

    public final void clearListener() {
        // Downloads still in flight keep running, but their events are dropped because every
        // callback null-checks the listener.
        this.listener = null;
    }
}
