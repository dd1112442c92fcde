/*
 * Lists layouts as 48x48 thumbnails that mark each layout's areas, with the selected one drawn on
 * a highlight background. A tap reports the layout to the listener as a new pick or a repeat pick,
 * then moves the highlight to it.
 */
package app.photo.collage.common.puzzle.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.photo.collage.common.puzzle.model.PuzzleLayout;

/**
 * The layout list of the collage editor: a small drawing of each layout's areas. A tap previews
 * it (onLayoutClick, or onLayoutReselect for the highlighted one); the position is its theme id.
 */
public final class FilterItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Both callbacks get the tapped position as item and as spacing. The type argument is always 0
     * here.
     */
    public interface Listener {
        void onLayoutClick(PuzzleLayout layout, int item, int type, int spacing);

        void onLayoutReselect(PuzzleLayout layout, int item, int type, int spacing);
    }

    private final List<PuzzleLayout> layouts = new ArrayList<>();
    /**
     * Holds the highlighted position. It starts at 0, so the first layout is highlighted before
     * any tap.
     */
    private int selectedSpacing;
    private Listener listener;

    public void setOnLayoutClickListener(Listener listener) {
        this.listener = listener;
    }

    public void setSelectedSpacing(int spacing) {
        selectedSpacing = spacing;
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole layout list and rebinds every cell.
     */
    public void setData(List<PuzzleLayout> layouts, List<Bitmap> bitmaps) {
        this.layouts.clear();
        this.layouts.addAll(layouts);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView v = new ImageView(parent.getContext());
        int size = (int) (56 * parent.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.setMargins(size / 8, size / 8, size / 8, size / 8);
        v.setLayoutParams(lp);
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PuzzleLayout layout = layouts.get(position);
        ImageView v = (ImageView) holder.itemView;
        // A new thumbnail bitmap is drawn on each bind.
        v.setImageBitmap(preview(layout, position == selectedSpacing));
        v.setOnClickListener(x -> {
            int pos = holder.getAdapterPosition();
            if (listener == null) return;
            // Tapping the highlighted cell calls onLayoutReselect. Any other cell calls
            // onLayoutClick.
            if (pos == selectedSpacing) {
                listener.onLayoutReselect(layout, pos, 0, pos);
            } else {
                listener.onLayoutClick(layout, pos, 0, pos);
            }
            // The highlight moves only after the listener has been told.
            setSelectedSpacing(pos);
        });
    }

    /**
     * Area fractions are scaled to 48 px with a 2 px inset. An area spanning 0..0.5 across becomes
     * x 2..22.
     */
    private static Bitmap preview(PuzzleLayout layout, boolean selected) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(selected ? 0xFF2196F3 : Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(0xFF9E9E9E);
        for (int i = 0; i < layout.pieceCount(); i++) {
            RectF a = layout.getArea(i);
            canvas.drawRect(a.left * 48 + 2, a.top * 48 + 2, a.right * 48 - 2, a.bottom * 48 - 2, paint);
        }
        return bitmap;
    }

    @Override
    public int getItemCount() {
        return layouts.size();
    }
}
