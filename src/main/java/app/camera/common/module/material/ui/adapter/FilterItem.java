/*
 * Both rows and the footer are plain centred TextViews. An item row shows the template id and
 * reports taps to onItemClick, and the footer, at position items.size(), shows the load state's
 * name. submitItems replaces all items, and setLoadState redraws only the footer. Binding a
 * COMPLETE footer while more pages exist switches the state to LOADING and calls onLoadMore, so
 * each page is requested once until a new state arrives.
 */
package app.camera.common.module.material.ui.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.camera.common.module.data.bean.template.ui.StickerInfo;
import app.camera.common.ui.LoadState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Paged template list adapter: one row per template and a footer that shows the load state. Binding
 * the footer while more pages exist asks for the next one; tapping it after a failure retries.
 */
public class FilterItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private final List<StickerInfo> items = new ArrayList<>();
    private boolean hasMore;
    private LoadState loadState = LoadState.COMPLETE;
    private Function0<Unit> onLoadMore;
    private Function0<Unit> onRetry;
    private Function1<Object, Unit> onItemClick;

    public void setOnLoadMore(Function0<Unit> onLoadMore) {
        this.onLoadMore = onLoadMore;
    }

    public void setOnRetry(Function0<Unit> onRetry) {
        this.onRetry = onRetry;
    }

    public void setOnItemClick(Function1<Object, Unit> onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void submitItems(List<? extends StickerInfo> list, boolean hasMore) {
        items.clear();
        items.addAll(list);
        this.hasMore = hasMore;
        // NO_DATA marks the last page, so the footer stops asking for more.
        loadState = hasMore ? LoadState.COMPLETE : LoadState.NO_DATA;
        notifyDataSetChanged();
    }

    public void setLoadState(LoadState loadState) {
        this.loadState = loadState;
        notifyItemChanged(items.size());
    }

    @Override
    public int getItemCount() {
        // An empty list shows no footer either, so neither loading more nor retrying can start
        // from this adapter.
        return items.isEmpty() ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setGravity(Gravity.CENTER);
        // The minimum height is 48 dp, for example 144 px at density 3.
        text.setMinHeight((int) (48 * parent.getResources().getDisplayMetrics().density));
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        if (getItemViewType(position) == TYPE_ITEM) {
            StickerInfo item = items.get(position);
            text.setText(item.getId());
            text.setOnClickListener(v -> {
                if (onItemClick != null) onItemClick.invoke(item);
            });
            return;
        }
        text.setText(loadState.name());
        // Only a NET_ERROR footer takes taps. A tap sets LOADING before calling onRetry, and once
        // redrawn the footer no longer has a listener.
        text.setOnClickListener(loadState == LoadState.NET_ERROR ? v -> {
            setLoadState(LoadState.LOADING);
            if (onRetry != null) onRetry.invoke();
        } : (View.OnClickListener) null);
        if (hasMore && loadState == LoadState.COMPLETE) {
            // The state changes in place without a notify call, because RecyclerView does not
            // allow notifying while it binds; the text is updated directly instead.
            loadState = LoadState.LOADING;
            text.setText(loadState.name());
            if (onLoadMore != null) onLoadMore.invoke();
        }
    }
}
