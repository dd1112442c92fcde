/*
 * Shows a list of MusicItem as fixed-size square text tiles in a RecyclerView. setItems replaces
 * the list whole. selectedPosition marks the highlighted tile and playing marks the tile whose
 * text gets a prefix mark; select, setPlaying and the Companion change them, each followed by a
 * full rebind. A tap reports the tile's view and its current adapter position to the listener set
 * by setOnItemClickListener.
 */
package app.music;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The music list: one tile a piece, the chosen one highlighted, the playing one marked. */
public final class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final Companion Companion = new Companion();
    /**
     * Static, so it is shared by every adapter instance and written by Companion; a value outside
     * the list highlights no tile.
     */
    static int selectedPosition;

    public static final class Companion {
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }
    }

    private final List<MusicItem> items = new ArrayList<>();
    private Function2<? super View, ? super Integer, Unit> listener;
    private MusicItem playing;

    public void setOnItemClickListener(Function2<? super View, ? super Integer, Unit> listener) {
        this.listener = listener;
    }

    /**
     * Returns null instead of throwing for a position outside 0..size-1, such as the -1 a tap can
     * report while the list is changing.
     */
    public MusicItem getData(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setItems(List<? extends MusicItem> list) {
        items.clear();
        // Copies the given list, so later changes to the caller's list are not shown until
        // setItems is called again.
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void select(MusicItem item, int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setPlaying(MusicItem item) {
        playing = item;
        int at = items.indexOf(item);
        // An item that is not in the list still becomes playing but leaves the selection where it
        // was.
        if (at >= 0) selectedPosition = at;
        notifyDataSetChanged();
    }

    public void setFavorite(MusicItem item) {
        updateItem(item);
    }

    public void updateItem(MusicItem item) {
        int at = items.indexOf(item);
        // indexOf matches by equals, so only the first matching tile is redrawn, and an item that
        // is not in the list redraws nothing.
        if (at >= 0) notifyItemChanged(at);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tile = new TextView(parent.getContext());
        // 80 density-independent pixels in pixels, e.g. 80 × 2.0 = 160 px at a density of 2.0; the
        // cast truncates any fraction.
        int size = (int) (80 * parent.getResources().getDisplayMetrics().density);
        tile.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        tile.setGravity(Gravity.CENTER);
        tile.setTextColor(0xFFFFFFFF);
        return new RecyclerView.ViewHolder(tile) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MusicItem item = items.get(position);
        TextView tile = (TextView) holder.itemView;
        // Playing is matched by reference (==), not by equals as indexOf does in setPlaying.
        tile.setText(item == playing ? "\u266A " + item.name : item.name);
        tile.setBackgroundColor(position == selectedPosition ? 0xFF2196F3 : 0xFF424242);
        tile.setOnClickListener(v -> {
            // The position is read at tap time, so it follows moves made since binding; it is -1
            // (NO_POSITION) while the tile is unbound.
            if (listener != null) listener.invoke(v, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
