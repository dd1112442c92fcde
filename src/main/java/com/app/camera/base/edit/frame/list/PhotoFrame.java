/*
 * Holds one frame entry of a frame list: ids, names, preview and zip URLs, a paid flag, download
 * state and three layout arrays. The JSON constructor first fills fixed defaults. It then
 * overrides them from the object and, when a zip URL is present, derives the local frame file path
 * and whether that file already exists. loadPreviewBitmap later decodes that path into
 * previewBitmap. downloadProgress and isAlreadyDownload are plain mutable state that other code
 * updates during a download.
 */
package com.app.camera.base.edit.frame.list;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

import kotlin.text.StringsKt;

public final class PhotoFrame {
    public int groupId;
    public String groupName;
    public int frameId;
    public String name;
    public String previewUrl;
    public String frameZipUrl;
    public String frameFilePath;
    public boolean needPay;
    public boolean isAlreadyDownload;
    /**
     * A value of -1 means no download in progress; PhotoFrameViewHolder shows the progress bar for
     * any other value.
     */
    public int downloadProgress;
    public int type;
    public int iconStatus;
    /**
     * Each of the three arrays holds four values, and the getters and setters pass the array
     * itself, so a caller writing into a returned array changes this frame.
     */
    public int[] borderSize;
    public int[] cutPosition;
    public int[] tileSize;
    public Bitmap previewBitmap;

    public final int getGroupId() {
        return this.groupId;
    }

    public final void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPreviewUrl() {
        return this.previewUrl;
    }

    public final void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public final void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setIconStatus(int iconStatus) {
        this.iconStatus = iconStatus;
    }

    public final String getGroupName() {
        return this.groupName;
    }

    public final int[] getBorderSize() {
        return this.borderSize;
    }

    public final void setBorderSize(int[] borderSize) {
        this.borderSize = borderSize;
    }

    public final int[] getCutPosition() {
        return this.cutPosition;
    }

    public final void setCutPosition(int[] cutPosition) {
        this.cutPosition = cutPosition;
    }

    public final int[] getTileSize() {
        return this.tileSize;
    }

    public final void setTileSize(int[] tileSize) {
        this.tileSize = tileSize;
    }

    public final int getFrameId() {
        return this.frameId;
    }

    public final String getFrameZipUrl() {
        return this.frameZipUrl;
    }

    public final void setFrameZipUrl(String frameZipUrl) {
        this.frameZipUrl = frameZipUrl;
    }

    public final String getFrameFilePath() {
        return this.frameFilePath;
    }

    public final void setFrameFilePath(String frameFilePath) {
        this.frameFilePath = frameFilePath;
    }

    public final boolean isNeedPay() {
        return this.needPay;
    }

    public final boolean isAlreadyDownload() {
        return this.isAlreadyDownload;
    }

    public final void setAlreadyDownload(boolean alreadyDownload) {
        this.isAlreadyDownload = alreadyDownload;
    }

    public final int getDownloadProgress() {
        return this.downloadProgress;
    }

    public final void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public final Bitmap getPreviewBitmap() {
        return this.previewBitmap;
    }

    public final void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    /**
     * Decodes the file at frameFilePath and reports whether a bitmap came back. A null or missing
     * path gives a null decode result and so false. If decoding throws, the exception is
     * swallowed, false is returned and previewBitmap keeps its earlier value.
     */
    public final boolean loadPreviewBitmap() {
        boolean loaded = false;

        try {
            Bitmap bitmap = BitmapFactory.decodeFile(this.frameFilePath);
            this.previewBitmap = bitmap;
            if ((this.previewBitmap == null ? 0 : 1) != 0) {
                loaded = true;
            }
        } catch (Exception e) {
            ;
        }
        return loaded;
    }

    @Override
    public String toString() {
        int groupId = this.groupId;
        String groupName = this.groupName;
        int frameId = this.frameId;
        String name = this.name;
        String previewUrl = this.previewUrl;
        String frameZipUrl = this.frameZipUrl;
        String frameFilePath = this.frameFilePath;
        boolean needPay = this.needPay;
        boolean alreadyDownload = this.isAlreadyDownload;
        int downloadProgress = this.downloadProgress;
        int type = this.type;
        int iconStatus = this.iconStatus;
        String borderSizeText = Arrays.toString(this.borderSize);
        String cutPositionText = Arrays.toString(this.cutPosition);
        String tileSizeText = Arrays.toString(this.tileSize);
        // Arrays print through Arrays.toString, so the default borderSize shows as [70, 70, 70,
        // 70]; only groupName is quoted.
        return "PhotoFrame(groupId=" + groupId + ", groupName='" + groupName + "', frameId=" + frameId + ", name=" + name + ", previewUrl=" + previewUrl + ", frameZipUrl=" + frameZipUrl + ", frameFilePath=" + frameFilePath + ", needPay=" + needPay + ", isAlreadyDownload=" + alreadyDownload + ", downloadProgress=" + downloadProgress + ", type=" + type + ", iconStatus=" + iconStatus + ", borderSize=" + borderSizeText + ", cutPosition=" + cutPositionText + ", tileSize=" + tileSizeText + ")";
    }

    public PhotoFrame(JSONObject json, int groupId, String groupName) {
        super();
        this.groupId = groupId;
        this.groupName = groupName;
        // These defaults hold whenever no zip URL is known: the frame counts as downloaded, and -1
        // marks that there is no progress to show.
        this.isAlreadyDownload = true;
        this.downloadProgress = -1;
        int[] values = new int[4];

        for(int i = 0; i < 4; ++i) {
            values[i] = 70;
        }

        this.borderSize = values;
        values = new int[4];

        for(int i = 0; i < 4; ++i) {
            values[i] = 315;
        }

        this.cutPosition = values;
        values = new int[4];

        for(int i = 0; i < 4; ++i) {
            values[i] = 10;
        }

        this.tileSize = values;
        // With a null object every field except the group keeps its default, so frameId is 0 and
        // name is null.
        if (json != null) {
            // optInt and optString fall back to 0 and an empty string for absent keys, so a
            // missing id gives frameId 0.
            this.setFrameId(json.optInt("id"));
            this.setName(json.optString("name"));
            this.setPreviewUrl(json.optString("previewUrl"));
            this.setFrameZipUrl(json.optString("zipUrl"));
            // Only the value 1 marks the frame as paid; 0, an absent key or any other number gives
            // false.
            this.setNeedPay(json.optInt("isPayed") == 1);
            this.setIconStatus(json.optInt("iconStatus"));
            String zipUrl = this.getFrameZipUrl();
            boolean zipUrlBlank = (zipUrl == null || StringsKt.isBlank(zipUrl)) ? true : false;
            // A blank zip URL skips this block, leaving frameFilePath null and isAlreadyDownload
            // true. Otherwise the expected file is a child named frame inside the directory
            // returned for the zip URL. isAlreadyDownload then records whether that file exists at
            // construction time.
            if (!zipUrlBlank) {
                File frameFile = new File(FilterItem.fileHelper.getDownloadDir(getFrameZipUrl()==null?"":this.getFrameZipUrl()), "frame");
                this.setFrameFilePath(frameFile.getAbsolutePath());
                this.setAlreadyDownload(frameFile.exists());
            }
        }

    }

    public PhotoFrame(int groupId, String groupName, int frameId, String name) {
        // Reuses the JSON constructor's defaults with no object and then sets id and name, so
        // frameFilePath stays null.
        this((JSONObject)null,groupId, groupName);
        this.frameId = frameId;
        this.name = name;
    }
}
