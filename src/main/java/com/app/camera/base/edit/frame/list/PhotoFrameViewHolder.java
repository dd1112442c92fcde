/*
 * Draws one frame cell: an icon, a paid badge, a selection mark and a download overlay with
 * progress. bind resets each optional view first and then applies the item's state, so results
 * from a previous item don't stay on a reused holder. The download check comes last because it
 * overrides the selection mark.
 */
package com.app.camera.base.edit.frame.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.shuizhuxjandroid.cameraaccts.R;

import com.app.camera.base.account.vip.VipManager;
import com.app.camera.base.ImageLoader;
import com.app.camera.ui.BucketAdapterBase;

/**
 * 相框viewholder
 */
public final class PhotoFrameViewHolder extends BucketAdapterBase.ViewHolder {
    public ImageView iconView;
    public ImageView selectView;
    public ImageView needBuyTipView;
    public View obscurationView;
    public SeekBar downloadProgressBar;

    public PhotoFrameViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView)itemView.findViewById(R.id.xr);
        selectView = (ImageView)itemView.findViewById(R.id.xp);
        needBuyTipView = (ImageView)itemView.findViewById(R.id.ym);
        obscurationView = itemView.findViewById(R.id.a_t);
        downloadProgressBar = (SeekBar)itemView.findViewById(R.id.ak0);
    }

    public final void bind(PhotoFrame data, int selectedId){
        if (data == null){
            return;
        }
        // Frame id 1500000 uses a built-in drawable; every other id loads previewUrl, with the
        // same placeholder used while loading and on error.
        if (data.getFrameId() == 1500000){
            iconView.setTag(null);
            iconView.setImageResource(R.drawable.nj);
        } else {
            ImageLoader.loadImage(iconView, data.getPreviewUrl(), R.drawable.tr, R.drawable.tr, DiskCacheStrategy.ALL);
        }
        needBuyTipView.setVisibility(View.GONE);
        // The badge shows only for paid frames, with a different image for VIP users.
        if (data.isNeedPay()) {
            needBuyTipView.setVisibility(View.VISIBLE);
            if (VipManager.Companion.isVip()) {
                needBuyTipView.setImageResource(R.drawable.abg);
            }else{
                needBuyTipView.setImageResource(R.drawable.aba);
            }
        }
        // For id 1500000 the icon itself shows selection; for every other frame the separate
        // select mark does.
        if (data.getFrameId() == 1500000){
            iconView.setSelected(data.getFrameId() == selectedId);
            selectView.setSelected(false);
        } else {
            iconView.setSelected(false);
            selectView.setSelected(data.getFrameId() == selectedId);
        }
        obscurationView.setVisibility(View.GONE);
        downloadProgressBar.setVisibility(View.GONE);
        // Any progress other than -1, including 0, shows the overlay and the bar and clears the
        // select mark, so a frame being downloaded never appears selected.
        if (data.getDownloadProgress() != -1) {
            selectView.setSelected(false);
            obscurationView.setVisibility(View.VISIBLE);
            downloadProgressBar.setVisibility(View.VISIBLE);
            downloadProgressBar.setProgress(data.getDownloadProgress());
        }
    }
}
