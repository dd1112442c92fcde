/*
 * Binds a list of PhotoFrame items to PhotoFrameViewHolder rows and tracks which frame id is
 * selected, passing that id to every bind.
 */
package com.app.camera.base.edit.frame.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuizhuxjandroid.cameraaccts.R;

import com.app.camera.ui.BucketAdapterBase;

/**
 * 相框adapter
 */
public final class PhotoFrameAdapter extends BucketAdapterBase<PhotoFrame> {
    /**
     * Starts at the one id that PhotoFrameViewHolder draws from a local drawable.
     */
    public int selectedId = 1500000;

    @Override
    public PhotoFrameViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = this.getInflater(context).inflate(R.layout.je, parent, false);
        return new PhotoFrameViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(BucketAdapterBase.ViewHolder viewHolder, int position){
        if (viewHolder instanceof PhotoFrameViewHolder){
            ((PhotoFrameViewHolder)viewHolder).bind(getData(position), selectedId);
        }
    }

    /**
     * Rebinds every row so that both the old and the new selection redraw.
     */
    public final void setSelectedId(int id) {
        selectedId = id;
        notifyDataSetChanged();
    }

}
