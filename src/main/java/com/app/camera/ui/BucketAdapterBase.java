/*
 * Keeps its own copy of the items, replaced as a whole by setData, which then asks for a full
 * redraw. RecyclerView's create and bind calls are passed on to the subclass's two abstract
 * methods, and the item count is the size of the list.
 */
package com.app.camera.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over items of type T; subclasses make and bind the item views. */
public abstract class BucketAdapterBase<T> extends RecyclerView.Adapter<BucketAdapterBase.ViewHolder> {
    private final List<T> data = new ArrayList<>();
    /**
     * Created from the first context passed in and reused afterwards, even if a later call passes
     * a different context.
     */
    private LayoutInflater inflater;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(ViewHolder viewHolder, int position);

    public LayoutInflater getInflater(Context context) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        return inflater;
    }

    /**
     * Returns null instead of throwing for positions outside the list, such as -1.
     */
    public T getData(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /**
     * The items are copied, so later changes to the passed list do not show until setData is
     * called again.
     */
    public void setData(List<T> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
