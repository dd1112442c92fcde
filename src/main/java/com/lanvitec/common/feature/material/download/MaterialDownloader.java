/*
 * Starts a file download with the FileDownloader library and passes its events on to a
 * DownloadCallback. download builds the target path from DownloadPaths using the context, material
 * id and type. It then creates a task for the URL, attaches a DownloadListener that wraps the
 * callback, and starts it. The listener maps library events onto the callback: completed becomes
 * success or failure, error, pause and warn become failure, progress becomes a percentage, and
 * pending is ignored.
 */
package com.lanvitec.common.feature.material.download;

import android.content.Context;

import com.app.core.module.material.download.DownloadPaths;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public final class MaterialDownloader {

    public final Context context;

    public MaterialDownloader(Context context) {
        this.context = context;
    }

    /**
     * 获取下载位置并开始下载
     */
    public final int download(String url, String materialId, int type, DownloadCallback callback) {
        String filePath = DownloadPaths.getDownloadFilePath(context, type);
        String fileName = DownloadPaths.getDownloadFileName(materialId, type);
        DownloadListener downloadListener = new DownloadListener(callback);
        BaseDownloadTask task = FileDownloader.getImpl()
                .create(url); // 设置下载链接
        // The full path is the directory chosen by type joined by the platform separator to a file
        // name built from materialId and type.
        task.setPath(filePath + File.separator + fileName); // 设置下载文件路径
        task.setListener(downloadListener); // 监听下载回调
        // Returns the int that task.start() yields, which the library uses as this download's id.
        return task.start();
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * One listener is made per download and forwards every handled event to the single callback it
     * was built with.
     */
    public static final class DownloadListener extends FileDownloadListener {

        private final DownloadCallback callback;

        public DownloadListener(DownloadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void completed(BaseDownloadTask task) {
            /**
             * 下载完成回调，没有文件名时按失败处理
             */
            DownloadCallback downloadCallback = callback;
            if (task.getFilename() == null) {
                downloadCallback.onFailure(task);
            } else {
                downloadCallback.onSuccess(task);
            }

        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            /**
             * 下载异常回调
             */
            callback.onFailure(task);
        }

        @Override
        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // A pause is reported through onFailure, because the callback has no separate pause
            // event.
            callback.onFailure(task);
        }

        @Override
        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            /**
             * 进度回调，由已下载的字节和总字节计算出百分比，总字节为0或未知(-1)时跳过
             */
            if (totalBytes <= 0) {
                return;
            } else if (totalBytes != 0) {
                // Multiplying by 100L makes the product a long, so large byte counts can't
                // overflow int; for example 50,000,000 of 200,000,000 bytes gives 5,000,000,000 /
                // 200,000,000 = 25.
                int downloadProgress = (int) (soFarBytes * 100L / totalBytes);
                callback.onProgress(downloadProgress);
            }

        }

        @Override
        public void started(BaseDownloadTask task) {
            /**
             * 开始下载回调
             */
            System.currentTimeMillis();
            callback.onStart(task);
        }

        @Override
        public void warn(BaseDownloadTask task) {
            /**
             * 警告回调，按失败处理
             */
            callback.onFailure(task);
        }

        @Override
        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            /**
             * 等待回调，不做处理
             */
        }
    }
}
