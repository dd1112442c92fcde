/*
 * Keeps its own list of buckets: setBuckets clears and refills it, then redraws every row, and
 * getItemCount reads its size. Subclasses bind the rows, and Holder is a plain view holder.
 */
package app.common.base.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of buckets (albums) that setBuckets replaces.
 */
public abstract class BucketAdapterBase<T> extends RecyclerView.Adapter<BucketAdapterBase.Holder> {
    public final List<T> buckets = new ArrayList<>();

    public void setBuckets(List<? extends T> list) {
        buckets.clear();
        buckets.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return buckets.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
