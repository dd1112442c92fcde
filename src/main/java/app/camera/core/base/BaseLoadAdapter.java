/*
 * Adapter base for a paged RecyclerView list that always ends with one footer row showing the load
 * state. Subclasses create and bind the data rows. setData and setLoadState drive the footer text.
 * Binding the footer in LOADING state, once data exists, posts the onLoadMore callback. Tapping
 * the footer in NET_ERROR state calls onRetry. Load states are the int constants of FilterManager.
 */
package app.camera.core.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.shuizhuxjandroid.cameraaccts.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A paged list with a footer that shows the load state. Binding the footer while more may come
 * asks for the next page; the footer in NET_ERROR retries.
 */
public abstract class BaseLoadAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view type of the footer row. Data rows get their type from getItemTypeAt.
     */
    public static final int TYPE_FOOTER = -1;
    protected final List<T> items = new ArrayList<>();
    /**
     * Starts as LOADING, so the footer shows the loading text before any data arrives.
     */
    private int loadState = FilterManager.LOADING;
    private Function0<Unit> onLoadMore;
    private Function0<Unit> onRetry;

    public void setOnLoadMore(Function0<Unit> onLoadMore) {
        this.onLoadMore = onLoadMore;
    }

    public void setOnRetry(Function0<Unit> onRetry) {
        this.onRetry = onRetry;
    }

    /** Replaces the items when {@code refresh} is true, else appends them. */
    public void setData(List<T> list, boolean refresh) {
        // With refresh, the old rows are cleared first. Otherwise the new rows are appended after
        // the existing ones.
        if (refresh) {
            items.clear();
        }
        items.addAll(list);
        // Each setData resets the footer to LOADING. The next footer bind then asks for another
        // page unless the caller sets a different state.
        loadState = FilterManager.LOADING;
        notifyDataSetChanged();
    }

    public void setLoadState(int state) {
        loadState = state;
        // The footer is always the last position, so only that row is redrawn.
        notifyItemChanged(getItemCount() - 1);
    }

    public int getLoadState() {
        return loadState;
    }

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItem(RecyclerView.ViewHolder holder, int position);

    protected int getItemTypeAt(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, present even with no items. For example, 8 items give a
        // count of 9, with the footer at position 8.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. Every other position is a data row typed by the
        // subclass.
        return position == getItemCount() - 1 ? TYPE_FOOTER : getItemTypeAt(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_footer, parent, false);
            return new RecyclerView.ViewHolder(v) { };
        }
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Data rows go to the subclass and the footer is bound here.
        if (getItemViewType(position) != TYPE_FOOTER) {
            onBindItem(holder, position);
            return;
        }
        TextView text = holder.itemView.findViewById(R.id.tv_load_state);
        switch (loadState) {
            case FilterManager.COMPLETE:
                text.setText(R.string.load_complete);
                break;
            case FilterManager.NO_DATA:
                text.setText(R.string.load_no_data);
                break;
            case FilterManager.NET_ERROR:
                text.setText(R.string.load_retry);
                break;
            default:
                text.setText(R.string.load_loading);
                if (onLoadMore != null && !items.isEmpty()) {
                    // The load-more request is posted rather than called directly, so any data
                    // change it triggers happens after the current bind pass. It is skipped while
                    // the list is empty.
                    holder.itemView.post(onLoadMore::invoke);
                }
        }
        // Retry is offered only in NET_ERROR state. The footer switches to the loading text at
        // once, without a notify, and then onRetry runs.
        holder.itemView.setOnClickListener(v -> {
            if (loadState == FilterManager.NET_ERROR && onRetry != null) {
                loadState = FilterManager.LOADING;
                text.setText(R.string.load_loading);
                onRetry.invoke();
            }
        });
    }
}
