/*
 * Static helpers that take a DownloadCallback with a task or a progress value; every body is
 * empty, so calling any of them reaches no callback method.
 */
package com.lanvitec.common.feature.material.download;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * DownloadCallback 各回调的空实现
 */
public final class DownloadNotifier {

    public static void notifyComplete(DownloadCallback callback, BaseDownloadTask task) {
    }

    public static void notifyFailure(DownloadCallback callback, BaseDownloadTask task) {
    }

    public static void notifyProgress(DownloadCallback callback, int progress) {
    }

    public static void notifyStart(DownloadCallback callback, BaseDownloadTask task) {
    }
}
