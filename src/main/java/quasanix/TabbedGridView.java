/*
 * Pairs a horizontally scrolling tab strip with a four-column RecyclerView whose inner adapter
 * forwards every call to the abstract Adapter, using currentGroup as the group. setAdapter links
 * the adapter back to this view, rebuilds the tabs and selects group 0. showGroup switches groups
 * and asks the adapter to load a group that is empty and was never loaded or last failed. The
 * adapter keeps a LoadState per group and, through its host link, refreshes the grid only when the
 * changed group is the one on screen.
 */
package quasanix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * A row of tabs, one per group, over a grid of the chosen group's children. A group's children are
 * loaded (Adapter.loadGroup) the first time its tab is shown; a tap on a child goes to the adapter.
 */
public class TabbedGridView extends LinearLayout {
    public enum LoadState { LOADING, ERROR, EMPTY_NO_TRY, DATA }

    /** Groups and their children. */
    public abstract static class Adapter {
        /**
         * Set by setAdapter; until then the notify and setGroupState methods only update the state
         * map and redraw nothing.
         */
        private TabbedGridView host;
        private final Map<Integer, LoadState> states = new HashMap<>();

        public abstract int getGroupCount();

        public abstract int getChildCount(int group);

        public abstract View createTabView(ViewGroup parent, int group);

        public abstract void loadGroup(int group);

        public abstract void onChildClick(int group, int position);

        public abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindChildViewHolder(int group, int position, RecyclerView.ViewHolder holder);

        public int getChildViewType(int group, int position) {
            return 0;
        }

        public LoadState getGroupState(int group) {
            LoadState state = states.get(group);
            // A group with no recorded state reads as LOADING here, while showGroup treats the
            // same missing entry as never loaded and starts a load.
            return state == null ? LoadState.LOADING : state;
        }

        public void setGroupState(int group, LoadState state) {
            states.put(group, state);
            if (host != null && host.currentGroup == group) {
                host.grid.getAdapter().notifyDataSetChanged();
            }
        }

        /** The group's children changed; {@code loaded} marks it as holding data. */
        public void notifyGroupChanged(int group, boolean loaded) {
            // With loaded false the recorded state is left unchanged, for example still LOADING,
            // and only the grid is redrawn.
            if (loaded) {
                states.put(group, LoadState.DATA);
            }
            if (host != null && host.currentGroup == group) {
                host.grid.getAdapter().notifyDataSetChanged();
            }
        }

        public void notifyChildRemoved(int group, int position, int count) {
            // A removal in a hidden group is not animated, because showGroup redraws the whole
            // grid when that group is next shown.
            if (host != null && host.currentGroup == group) {
                host.grid.getAdapter().notifyItemRangeRemoved(position, count);
            }
        }
    }

    private final LinearLayout tabs;
    final RecyclerView grid;
    private Adapter adapter;
    /**
     * -1 means no group is shown, and the grid then reports zero items.
     */
    int currentGroup = -1;

    public TabbedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        tabs = new LinearLayout(context);
        scroll.addView(tabs);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 4));
        // Height 0 with weight 1 makes the grid fill whatever height the tab row leaves.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return adapter.getChildViewType(currentGroup, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return adapter.onCreateChildViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                adapter.onBindChildViewHolder(currentGroup, position, holder);
                // The position is read at tap time, so it stays correct after items above it are
                // removed without a rebind.
                holder.itemView.setOnClickListener(v -> adapter.onChildClick(currentGroup, holder.getLayoutPosition()));
            }

            @Override
            public int getItemCount() {
                // Covers layout passes that run before setAdapter or while no group is selected.
                return adapter == null || currentGroup < 0 ? 0 : adapter.getChildCount(currentGroup);
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.host = this;
        tabs.removeAllViews();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            View tab = adapter.createTabView(tabs, i);
            // The adapter may hand back a view from inside its inflated tab layout.
            if (tab.getParent() instanceof ViewGroup) ((ViewGroup) tab.getParent()).removeView(tab);
            final int group = i;
            tab.setOnClickListener(v -> showGroup(group));
            tabs.addView(tab);
        }
        // Reset so that an adapter with no groups leaves nothing selected; otherwise showGroup(0)
        // below replaces it.
        currentGroup = -1;
        if (adapter.getGroupCount() > 0) {
            showGroup(0);
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public int getCurrentGroup() {
        return currentGroup;
    }

    public RecyclerView getGrid() {
        return grid;
    }

    public void showGroup(int group) {
        currentGroup = group;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == group);
        }
        // The grid is redrawn before any load starts, so it switches to the new group's children,
        // even if there are none, straight away.
        grid.getAdapter().notifyDataSetChanged();
        LoadState state = adapter.states.get(group);
        // The state map is read directly rather than through getGroupState, which would turn a
        // missing entry into LOADING. Only missing or ERROR states lead to a load, so an empty
        // group marked EMPTY_NO_TRY, LOADING or DATA is not reloaded.
        if (adapter.getChildCount(group) == 0 && (state == null || state == LoadState.ERROR)) {
            // Marked LOADING before the call, so tapping the tab again while the load runs does
            // not start a second load.
            adapter.states.put(group, LoadState.LOADING);
            adapter.loadGroup(group);
        }
    }
}
