package com.lanvitec.common.feature.material.download;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * 素材下载过程回调：
 */
public interface DownloadCallback {

    /**
     * 下载开始回调
     */
    void onStart(BaseDownloadTask task);

    /**
     * 下载中
     * @param progress 下载百分比
     */
    void onProgress(int progress);

    /**
     * 下载完成
     */
    void onSuccess(BaseDownloadTask task);

    /**
     * 下载失败
     */
    void onFailure(BaseDownloadTask task);

}
