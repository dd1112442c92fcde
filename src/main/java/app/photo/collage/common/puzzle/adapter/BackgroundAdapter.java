/*
 * Fills a grid of square cells, one for each configured background picture, and highlights the
 * selected one. A downloaded picture is shown as the cell's background, and a missing one shows an
 * arrow. A tap hands the item and its holder to the listener, which can write download progress
 * back through updateProgress.
 */
package app.photo.collage.common.puzzle.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.shuizhuxjandroid.cameraaccts.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.model.api.ui.background.BackgroundList;
import app.sdk.config.PrivacyConfig;
import com.app.core.module.material.download.DownloadPaths;
import kotlin.Unit;
import kotlin.jvm.functions.Function5;

/**
 * Background pictures of the store (res/values: puzzle_background_urls, paths on the content server). A picture not yet on the
 * device shows its download progress while it loads.
 */
public final class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {
    /**
     * The cell's view is the TextView itself, so both the label text and the background go on it.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;

        ViewHolder(TextView v) {
            super(v);
            label = v;
        }
    }

    private final List<BackgroundList.Item> items = new ArrayList<>();
    /**
     * -1 means no cell is highlighted.
     */
    private int selectedPosition = -1;
    /**
     * The listener gets the item id, its URL, the adapter position at tap time, the holder and the
     * item.
     */
    private Function5<? super String, ? super String, ? super Integer, ? super ViewHolder, ? super BackgroundList.Item, Unit> listener;

    public BackgroundAdapter(Context context) {
        // The pictures sit on the content server (cloud config "content_server.prop", key "host"); a
        // downloaded one is the store's file of its id (type 100000), which a later tap reuses.
        String host = PrivacyConfig.getCloudProperty("content_server.prop", "host", "");
        // Ids follow array order from 1, so the third path becomes collage_bg_3 with the URL host
        // + "/" + that path.
        String[] paths = context.getResources().getStringArray(R.array.puzzle_background_urls);
        for (int i = 0; i < paths.length; i++) {
            BackgroundList.Item item = new BackgroundList.Item("collage_bg_" + (i + 1), host + "/" + paths[i]);
            item.localPath = DownloadPaths.getDownloadFilePath(context, 100000) + File.separator
                    + DownloadPaths.getDownloadFileName(item.id, 100000);
            items.add(item);
        }
    }

    public void setOnItemClickListener(Function5<? super String, ? super String, ? super Integer, ? super ViewHolder, ? super BackgroundList.Item, Unit> listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Rebinds every cell, so the old highlight is cleared along with the new one being set.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Expects a holder from a click callback. Progress 42 reads "42%" until the next bind replaces
     * the text.
     */
    public void updateProgress(ViewHolder holder, int progress) {
        holder.label.setText(progress + "%");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView v = new TextView(parent.getContext());
        // The cell is 56dp square with a 7dp (size/8) margin on each side.
        int size = (int) (56 * parent.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.setMargins(size / 8, size / 8, size / 8, size / 8);
        v.setLayoutParams(lp);
        v.setGravity(Gravity.CENTER);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BackgroundList.Item item = items.get(position);
        // The file check runs on every bind, so a picture downloaded since the last bind shows on
        // the next refresh.
        boolean local = item.localPath != null && new File(item.localPath).exists();
        holder.label.setText(local ? "" : "\u2193");
        holder.label.setBackgroundColor(position == selectedPosition ? 0xFF2196F3 : 0xFFE0E0E0);
        if (local) {
            // The label is not an ImageView, so a custom Glide target sets the loaded drawable as
            // the view background.
            Glide.with(holder.label).load(new File(item.localPath)).into(new com.bumptech.glide.request.target.CustomViewTarget<View, android.graphics.drawable.Drawable>(holder.label) {
                @Override
                protected void onResourceCleared(android.graphics.drawable.Drawable placeholder) {
                }

                @Override
                public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
                }

                @Override
                public void onResourceReady(android.graphics.drawable.Drawable resource,
                        com.bumptech.glide.request.transition.Transition<? super android.graphics.drawable.Drawable> t) {
                    holder.label.setBackground(resource);
                }
            });
        }
        // The position is read when the tap happens, not when the cell was bound, because cells
        // can move after binding.
        holder.itemView.setOnClickListener(x -> {
            if (listener != null) listener.invoke(item.id, item.url, holder.getAdapterPosition(), holder, item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
