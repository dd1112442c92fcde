/*
 * Shows a separate empty view in place of this RecyclerView whenever its adapter has no items. An
 * observer is registered on each adapter passed to setAdapter and unregistered from the previous
 * one. On a full change, an insertion or a removal, it compares the item count with zero and makes
 * exactly one of the list and the empty view visible. setEmptyView only stores the view, so its
 * visibility is first set at the next setAdapter call or adapter change.
 */
package com.bramerel.edit.free.wallpaper.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewEmptySupport extends RecyclerView {
    /**
     * Stays null until setEmptyView is called; while it is null the observer changes no visibility
     * at all.
     */
    public View emptyView;
    public RecyclerView.AdapterDataObserver dataObserver =
            new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    final Adapter<?> adapter = getAdapter();
                    if (adapter != null && (getEmptyView(
                            com.bramerel.edit.free.wallpaper.video.RecyclerViewEmptySupport.this) != null)) {
                        // Exactly one of the list and the empty view is shown.
                        if (adapter.getItemCount() == 0) {
                            getEmptyView(
                                    com.bramerel.edit.free.wallpaper.video.RecyclerViewEmptySupport.this)
                                    .setVisibility(View.VISIBLE);
                            com.bramerel.edit.free.wallpaper.video.RecyclerViewEmptySupport.this.setVisibility(
                                    View.GONE);
                        } else {
                            getEmptyView(
                                    com.bramerel.edit.free.wallpaper.video.RecyclerViewEmptySupport.this)
                                    .setVisibility(View.GONE);
                            com.bramerel.edit.free.wallpaper.video.RecyclerViewEmptySupport.this.setVisibility(
                                    View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    onChanged();
                }
            };

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter stops reporting here, so only the shown adapter's changes count.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        // Called directly so the right view shows at once: an adapter that already holds 0 items
        // hides the list before it reports any change.
        dataObserver.onChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public static View getEmptyView(com.bramerel.edit.free.wallpaper.video.RecyclerViewEmptySupport parent) {
        return parent.emptyView;
    }
}
