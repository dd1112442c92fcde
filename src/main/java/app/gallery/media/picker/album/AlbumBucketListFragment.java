/*
 * Shows a list of album buckets in a RecyclerView, reading the bucket list and a selected bucket
 * id from the fragment arguments. initView builds an AlbumBucketAdapter and passes it the selected
 * id, the buckets, and the filter and selection listener held in fields. Those setters must
 * therefore run before initView for the adapter to receive them. updateBuckets later replaces the
 * adapter's buckets while the fragment is added, and showing a hidden fragment redraws the list.
 */
package app.gallery.media.picker.album;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.media.picker.LayoutIds;
import app.gallery.media.picker.ViewIds;
import app.album.core.picker.model.Album;
import app.common.base.ui.BaseFragment;
import app.common.base.ui.BucketAdapterBase;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class AlbumBucketListFragment extends BaseFragment {

    public RecyclerView recyclerView;

    public AlbumBucketAdapter adapter;

    /**
     * -1 stands for no selected bucket.
     */
    public long selectedBucketId = -1L;

    /**
     * Receives a bucket id. It is passed to the adapter only once, during initView.
     */
    public Function1<? super Long, Boolean> bucketFilter;

    public Function2<? super Boolean, ? super Integer, Unit> selectionListener;

    public final void setBucketFilter(Function1<? super Long, Boolean> bucketFilter) {
        // Only stores the field. A filter set after initView never reaches the adapter.
        this.bucketFilter = bucketFilter;
    }

    public final void setSelectionListener(Function2<? super Boolean, ? super Integer, Unit> selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        this.setContentLayout(LayoutIds.album_bucket_list);

        ArrayList<Album> buckets = null;

        if (getArguments() != null) {
            Bundle argument = getArguments();
            List<Album> list = null;

            if (argument != null) {
                list = argument.getParcelableArrayList("key_album_bucket_bundle");
            }

            // A list that is not an ArrayList is dropped, which leaves buckets null.
            if (list instanceof ArrayList) {
                buckets = (ArrayList<Album>) list;
            }
        }

        // Missing arguments or a missing list give an empty list, so the adapter always gets a
        // non-null list.
        if (buckets == null) {
            buckets = new ArrayList<>();
        }


        Long bundleBucketId = null;

        Bundle argumentBundle = getArguments();
        if (argumentBundle != null) {
            // Bundle.getLong returns 0 for a missing key, so once arguments exist this value is
            // never null.
            bundleBucketId = argumentBundle.getLong("key_album_bucket_id_SELECT");
        }

        long bucketsId = -1;

        // Without a requested bucket, fall back to the first bucket's id (or -1 when there are none)
        if (bundleBucketId == null) {
            long bucketId = bucketsId;

            Album chatFolder = CollectionsKt.getOrNull(buckets, 0);

            if (chatFolder != null) {
                bucketId = chatFolder.getBucketId();
            }

            bundleBucketId = bucketId;
        }

        // Example: with no arguments and an empty list, getOrNull returns null and the selected id
        // stays -1.
        this.selectedBucketId = bundleBucketId;

        RecyclerView albumRecycleView = (RecyclerView) this.findView(ViewIds.rv_album_bucket);
        if (albumRecycleView != null) {
            // The adapter is created only when the view is found. Otherwise it stays null and the
            // configuration below is skipped.
            RecyclerView.Adapter albumAdapter = this.adapter = new AlbumBucketAdapter();
            Unit unit = Unit.INSTANCE;
            albumRecycleView.setAdapter(albumAdapter);
            Unit result = Unit.INSTANCE;
        }
        this.recyclerView = albumRecycleView;

        AlbumBucketAdapter buckeTadapter = this.adapter;
        if (buckeTadapter != null) {
            // The selected id is set before the buckets, so the adapter already knows the
            // selection when it receives the list.
            buckeTadapter.setSelectedBucketId(this.selectedBucketId);
            buckeTadapter.setBuckets(buckets);
            buckeTadapter.setSelectionListener(this.getSelectionListener());
            buckeTadapter.setBucketFilter(this.getBucketFilter());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Rebinds every row when the fragment becomes visible again.
        if (!hidden) {
            RecyclerView.Adapter buckeTadapter = this.adapter;
            if (buckeTadapter != null) {
                buckeTadapter.notifyDataSetChanged();
            }
        }
    }

    public final Function1<Long, Boolean> getBucketFilter() {
        return (Function1<Long, Boolean>) this.bucketFilter;
    }

    public final void updateBuckets(List<? extends Album> buckets) {
        // A null list throws, with "d" as the reported parameter name.
        Intrinsics.checkNotNullParameter(buckets, "d");

        // Updates arriving while the fragment is not attached are dropped.
        if (this.isAdded()) {
            BucketAdapterBase bucketAdapter = this.adapter;
            if (bucketAdapter != null) {
                bucketAdapter.setBuckets(buckets);
            }
        }
    }

    public final Function2<Boolean, Integer, Unit> getSelectionListener() {
        return (Function2<Boolean, Integer, Unit>) this.selectionListener;
    }
}
