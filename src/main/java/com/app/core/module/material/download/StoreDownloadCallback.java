/*
 * Receives the events of one store-item download started by ResourceDownloader and forwards them
 * to that downloader's current listener, recording the file and reporting the outcome as it goes.
 * onStart records the start time that every report uses for its elapsed time. onSuccess saves the
 * file to StoreFileCache in the background, reports code "200", posts a DownloadEvent, and then
 * sends progress 100 followed by success. For type 1100000 it first runs TempFileStore.delete on
 * the downloaded path in the background, then checks the temp file for that path on the UI thread.
 * If that file is absent it takes the onFailure path, which reports "err".
 */
package com.app.core.module.material.download;

import android.content.Context;

import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;
import org.greenrobot.eventbus.EventBus;

import com.app.core.module.material.DownloadEvent;
import com.app.core.module.material.store.data.DownloadReporter;
import com.app.core.module.material.store.data.StoreFileCache;
import com.app.core.module.material.store.data.TempFileStore;
import com.app.core.module.material.store.bean.StoreBean;
import com.lanvitec.common.feature.material.download.DownloadCallback;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * Keeps a reference to its owner rather than to a listener, so each event goes to whatever
 * listener the owner holds at that moment.
 */
public final class StoreDownloadCallback implements DownloadCallback {
    /**
     * Zero until onStart runs; both success paths and onFailure subtract it from the current time.
     */
    public long startTime;

    private final ResourceDownloader owner;
    private final StoreBean storeBean;
    private final Context context;
    private final String source;

    public final long getStartTime() {
        return this.startTime;
    }

    public StoreDownloadCallback(ResourceDownloader owner, StoreBean storeBean, Context context, String source) {
        this.owner = owner;
        this.storeBean = storeBean;
        this.context = context;
        this.source = source;
    }

    @Override
    public void onProgress(int progress) {
        // Same clamping as the sticker callback: values below 0 are sent as 0 and values above 100
        // as 100.
        if (progress < 0) {
            DownloadCallback listener = this.owner.getListener();
            if (listener != null) {
                listener.onProgress(0);
            }
        } else if (progress > 100) {
            DownloadCallback listener = this.owner.getListener();
            if (listener != null) {
                listener.onProgress(100);
            }
        } else {
            DownloadCallback listener = this.owner.getListener();
            if (listener != null) {
                listener.onProgress(progress);
            }
        }
    }

    @Override
    public void onSuccess(final BaseDownloadTask task) {
        final String filePath = task.getTargetFilePath();
        // Type 1100000 only counts as downloaded once its temp file exists
        if (this.storeBean.getType() == 1100000) {
            // The delete runs first on a background thread; continueWith runs the check after it
            // finishes, whether or not the delete threw.
            Task.callInBackground(
                    new Callable<Void>() {
                        @Override
                        public Void call() {
                            TempFileStore.instance.delete(filePath);
                            return null;
                        }
                    }
            ).continueWith(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> previous) {
                    // TempFileStore derives the temp file from the final path, and that file's
                    // existence alone decides between the success branch and onFailure.
                    String fileTemp = TempFileStore.instance.getTempFile(filePath).getAbsolutePath();
                    if (TempFileStore.instance.exists(fileTemp)) {
                        Task.callInBackground(new Callable<Void>() {
                            @Override
                            public Void call() {
                                // Saved in the background as in the general path, and not awaited
                                // before the report and event.
                                StoreFileCache.INSTANCE.saveStore(context, filePath, storeBean);
                                return null;
                            }
                        });

                        // store report
                        DownloadReporter.instance.report(context, storeBean.getType(), storeBean.getId(),
                                System.currentTimeMillis() - startTime, "200", source, String.valueOf(storeBean.getSequence()));
                        // store download success event
                        EventBus.getDefault()
                                .post(new DownloadEvent(storeBean.getType(), storeBean.getName(), storeBean.getId(), filePath));

                        // progress listener
                        DownloadCallback listener = owner.getListener();
                        // Listener calls in this branch run on the UI thread because the
                        // continuation is given Task.UI_THREAD_EXECUTOR.
                        if (listener != null) listener.onProgress(100);

                        // success listener
                        listener = owner.getListener();
                        if (listener != null) listener.onSuccess(task);
                    } else {
                        // Resolves to this class's onFailure, so a missing temp file is reported
                        // as "err" and the listener gets onFailure instead of onSuccess.
                        onFailure(task);
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
            // Returning here keeps the general path below from reporting and posting the event a
            // second time for this item.
            return;
        }
        // For every other type the steps run on the thread that delivered onSuccess, and only the
        // cache write moves to the background.
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                StoreFileCache.INSTANCE.saveStore(context, filePath, storeBean);
                return null;
            }
        });

        // store report
        DownloadReporter.instance.report(context, storeBean.getType(), storeBean.getId(),
                System.currentTimeMillis() - startTime, "200", source, String.valueOf(storeBean.getSequence()));
        // store download success event
        EventBus.getDefault()
                .post(new DownloadEvent(storeBean.getType(), storeBean.getName(), storeBean.getId(), filePath));

        // progress listener
        DownloadCallback listener = this.owner.getListener();
        if (listener != null) listener.onProgress(100);

        // success listener
        listener = this.owner.getListener();
        // Read again after onProgress, which may have cleared the owner's listener.
        if (listener != null) listener.onSuccess(task);
    }

    @Override
    public void onFailure(BaseDownloadTask task) {
        // Also reached from the type 1100000 branch, where the elapsed time includes the
        // background delete step.
        DownloadReporter.instance.report(this.context, this.storeBean.getType(), this.storeBean.getId(),
                System.currentTimeMillis() - this.startTime, "err", this.source, String.valueOf(storeBean.getSequence()));
        DownloadCallback listener = this.owner.getListener();
        if (listener != null) {
            listener.onFailure(task);
        }
    }

    @Override
    public void onStart(BaseDownloadTask task) {
        DownloadCallback listener = this.owner.getListener();
        if (listener != null) {
            listener.onStart(task);
        }
        // Set after forwarding, so the listener's own onStart time is left out of the reported
        // durations.
        this.startTime = System.currentTimeMillis();
    }
}
