/*
 * Reports the outcome of a frame download to EventTracker, keyed by the attached PhotoFrame's id,
 * and leaves target preparation and unpacking to subclasses. setPhotoFrame and setStartTime must
 * be called before the task ends, because without a frame both callbacks return early and send
 * nothing.
 */
package com.app.camera.base.edit.frame.list;

import com.liulishuo.filedownloader.BaseDownloadTask;
import common.foundation.app.support.analytics.EventTracker;
import com.lanvitec.common.feature.material.download.DownloadCallback;

import java.io.File;

public abstract class PhotoFrameDownloadCallback implements DownloadCallback {
    public PhotoFrame photoFrame;
    public long startTime;
    /**
     * Passed through unchanged as an event field for both success and failure.
     */
    public String downloadTag;

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void onFailure(BaseDownloadTask task) {
        PhotoFrame photoFrame = this.photoFrame;
        if(photoFrame == null){
            return;
        }
        // statusCode holds elapsed whole seconds, so startTime must be in milliseconds; 2500 ms
        // after the start gives 2.
        long statusCode = (System.currentTimeMillis() - this.startTime) / 1000;
        EventTracker.trackEvent("frame_download", String.valueOf(photoFrame.getFrameId()), (long)task.getSmallFileTotalBytes(), statusCode, this.downloadTag, "error");
    }

    public abstract void prepareTarget();

    @Override
    public void onSuccess(BaseDownloadTask task) {
        PhotoFrame photoFrame = this.photoFrame;
        if(photoFrame == null){
            return;
        }
        long statusCode = (System.currentTimeMillis() - this.startTime) / 1000;
        // Success differs from failure by "ok" and the extra "200".
        EventTracker.trackEvent("frame_download", String.valueOf(photoFrame.getFrameId()), (long)task.getSmallFileTotalBytes(), statusCode, this.downloadTag, "ok", "200");
    }

    public abstract void unpack(File tmpFile, File cacheDir);

    public final PhotoFrame getPhotoFrame() {
        return this.photoFrame;
    }

    public final void setPhotoFrame(PhotoFrame item) {
        this.photoFrame = item;
    }

    public final void setDownloadTag(String tag) {
        this.downloadTag = tag;
    }

}
