/*
 * Builds the editor's horizontal menu of text entries. A tap passes the entry's title to the
 * listener. Entries that need a selected photo stay disabled until setPieceSelected(true) rebinds
 * the list.
 */
package app.photo.collage.common.puzzle.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shuizhuxjandroid.cameraaccts.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The collage editor's menu: layout, background, turn, mirror, flip, border, and replace when
 * there is more than one photo. Entries that act on one photo are dimmed while none is selected.
 */
public final class BottomEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Every menu entry, in display order.
     */
    private final List<String> titles = new ArrayList<>();
    /**
     * The subset of entries that act on a selected photo. Matching is done by title text.
     */
    private final List<String> pieceTitles = new ArrayList<>();
    private boolean pieceSelected;
    private Function1<? super String, Unit> listener;

    public BottomEditAdapter(Context context, int photoCount) {
        titles.add(context.getString(R.string.layout));
        titles.add(context.getString(R.string.background));
        titles.add(context.getString(R.string.warp_twirl));
        titles.add(context.getString(R.string.mirror));
        titles.add(context.getString(R.string.flip));
        titles.add(context.getString(R.string.border));
        pieceTitles.add(context.getString(R.string.warp_twirl));
        pieceTitles.add(context.getString(R.string.mirror));
        pieceTitles.add(context.getString(R.string.flip));
        // Replace is added to both lists only for two or more photos, so a one-photo collage has
        // six entries.
        if (photoCount > 1) {
            titles.add(context.getString(R.string.replace));
            pieceTitles.add(context.getString(R.string.replace));
        }
    }

    public void setOnItemClickListener(Function1<? super String, Unit> listener) {
        this.listener = listener;
    }

    public void setPieceSelected(boolean selected) {
        pieceSelected = selected;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView v = new TextView(parent.getContext());
        int pad = (int) (14 * parent.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        v.setGravity(Gravity.CENTER);
        // Width wraps the text, and height fills the list row.
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView v = (TextView) holder.itemView;
        String title = titles.get(position);
        // With no photo selected, "layout" stays enabled and "mirror" is disabled. With one
        // selected, all entries are enabled.
        boolean enabled = pieceSelected || !pieceTitles.contains(title);
        v.setText(title);
        v.setEnabled(enabled);
        v.setTextColor(enabled ? 0xFF212121 : 0xFFBDBDBD);
        // The enabled state is captured at bind time, so taps on disabled entries are ignored
        // until the next rebind.
        v.setOnClickListener(x -> {
            if (listener != null && enabled) listener.invoke(title);
        });
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }
}
