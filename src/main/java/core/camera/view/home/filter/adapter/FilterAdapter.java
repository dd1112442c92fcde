/*
 * Builds each 72dp cell in code as a centred TextView and binds it from the entry list: the name,
 * plus a percentage while the entry downloads, the tint as text colour, and a highlight on the
 * selected index. Clicks go to the listener with the position current at tap time. setItems,
 * setSelectable and setTintColor redraw every cell, while refreshItems redraws just two.
 */
package core.camera.view.home.filter.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import core.common.base.app.model.filter.FilterEntry;

/** The camera's filter strip: one 72dp cell a filter, its name (and download progress), the chosen one marked. */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private List<FilterEntry> items = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Starts at 0, so the first cell is marked until refreshItems moves it; setItems does not
     * reset it.
     */
    private int selected;
    /**
     * When false no cell shows the mark, yet selected keeps its value.
     */
    private boolean selectable = true;
    private int tintColor = 0xFFFFFFFF;

    public FilterAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<FilterEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** Moves the mark from the old cell to the new one, redrawing only those two. */
    public void refreshItems(int oldPosition, int newPosition) {
        selected = newPosition;
        notifyItemChanged(oldPosition);
        notifyItemChanged(newPosition);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    public void setTintColor(int color) {
        tintColor = color;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView cell = new TextView(context);
        // The cast truncates: at density 2.625 a cell is 189px.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        cell.setGravity(Gravity.CENTER);
        return new Holder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FilterEntry entry = items.get(position);
        TextView cell = (TextView) holder.itemView;
        // Progress is read at bind time, so the owner must notify the cell to show new values.
        cell.setText(entry.item.downloading ? entry.item.name + " " + entry.item.progress + "%" : entry.item.name);
        cell.setTextColor(tintColor);
        cell.setSelected(selectable && position == selected);
        cell.setBackgroundColor(selectable && position == selected ? 0x66FFC107 : 0x33000000);
        cell.setOnClickListener(v -> {
            // A null listener ignores the tap.
            if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
