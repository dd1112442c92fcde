/*
 * Keeps every album in its own list and passes only those the bucket filter accepts to the base
 * adapter for display. Rows bind from the shown list, while taps report the album's position in
 * the full list. The selected bucket id drives each row's selected state and is updated by taps.
 */
package app.gallery.media.picker.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import app.album.core.picker.model.Album;
import app.common.base.ui.BucketAdapterBase;
import app.gallery.lib.album.util.AlbumManager;
import app.gallery.media.picker.LayoutIds;
import app.gallery.media.picker.ViewIds;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The album (bucket) rows of the drop-down list: cover, name and count; a tap reports the album's
 * index in the full list (fromUser true). The filter hides the buckets it answers false for.
 */
public final class AlbumBucketAdapter extends BucketAdapterBase<Album> {
    /**
     * The full, unfiltered albums; the base adapter's buckets are the shown subset.
     */
    private final List<Album> all = new ArrayList<>();
    private long selectedBucketId = -1L;
    private Function2<Boolean, Integer, Unit> selectionListener;
    private Function1<Long, Boolean> bucketFilter;

    public void setSelectedBucketId(long bucketId) {
        selectedBucketId = bucketId;
    }

    public void setSelectionListener(Function2<Boolean, Integer, Unit> listener) {
        selectionListener = listener;
    }

    public void setBucketFilter(Function1<Long, Boolean> filter) {
        bucketFilter = filter;
        // A copy is needed because setBuckets clears all before refilling it from its argument.
        setBuckets(new ArrayList<>(all));
    }

    @Override
    public void setBuckets(List<? extends Album> list) {
        all.clear();
        all.addAll(list);
        List<Album> shown = new ArrayList<>();
        for (Album album : all) {
            // A null filter shows every album.
            if (bucketFilter == null || bucketFilter.invoke(album.getBucketId())) shown.add(album);
        }
        super.setBuckets(shown);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_album_bucket, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Album album = buckets.get(position);
        View view = holder.itemView;
        String name = AlbumManager.INSTANCE.localizeTitle(album.getBucketName());
        ((TextView) view.findViewById(ViewIds.tv_album_bucket_name)).setText(name);
        ((TextView) view.findViewById(ViewIds.tv_album_bucket_count)).setText(String.valueOf(album.getCount()));
        ImageView cover = view.findViewById(ViewIds.iv_album_bucket_cover);
        // Clearing the Glide request keeps a recycled row from showing, or later receiving, the
        // cover of the album it held before.
        if (album.getCoverPath() != null) Glide.with(cover).load(album.getCoverPath()).centerCrop().into(cover);
        else { Glide.with(cover).clear(cover); cover.setImageDrawable(null); }
        view.setSelected(album.getBucketId() == selectedBucketId);
        view.setOnClickListener(v -> {
            selectedBucketId = album.getBucketId();
            // Redraws every row so the previously selected one loses its highlight.
            notifyDataSetChanged();
            // Reports the full-list index: with albums [A, B, C] and A filtered out, tapping C in
            // row 1 reports 2.
            if (selectionListener != null) selectionListener.invoke(true, all.indexOf(album));
        });
    }
}
