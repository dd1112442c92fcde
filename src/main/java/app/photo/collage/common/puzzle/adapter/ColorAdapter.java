/*
 * Shows each configured colour as a square swatch. A tap selects the swatch, rebinds the list so
 * it gets an outline, then reports the colour and position to the listener.
 */
package app.photo.collage.common.puzzle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.shuizhuxjandroid.cameraaccts.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Background colours (res/values: puzzle_background_colors); the chosen one is outlined. */
public final class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int[] colors;
    /**
     * -1 means no swatch is outlined.
     */
    private int selectedPosition = -1;
    private Function2<? super Integer, ? super Integer, Unit> listener;

    public ColorAdapter(Context context) {
        colors = context.getResources().getIntArray(R.array.puzzle_background_colors);
    }

    public void setOnColorClickListener(Function2<? super Integer, ? super Integer, Unit> listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = new View(parent.getContext());
        // Swatches are 40dp square with a 5dp (size/8) margin.
        int size = (int) (40 * parent.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.setMargins(size / 8, size / 8, size / 8, size / 8);
        v.setLayoutParams(lp);
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        // Only the selected swatch gets a 6 px stroke and matching padding. The others get 0.
        int pad = position == selectedPosition ? 6 : 0;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(colors[position]);
        if (pad > 0) {
            // The stroke colour depends on the green channel only. Green 200 (>127) gives a black
            // outline, and green 30 gives white.
            bg.setStroke(pad, ((colors[position] >> 8) & 0xFF) > 127 ? Color.BLACK : Color.WHITE);
        }
        v.setBackground(bg);
        v.setPadding(pad, pad, pad, pad);
        v.setSelected(position == selectedPosition);
        v.setOnClickListener(x -> {
            // Selection is set before the listener runs, so the listener already sees the new
            // getSelectedPosition.
            int pos = holder.getAdapterPosition();
            setSelectedPosition(pos);
            if (listener != null) listener.invoke(colors[pos], pos);
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
