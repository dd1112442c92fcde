/*
 * Shows each template as a square text cell labelled with its id, built in code without a layout
 * file. The list is held by reference, so its changes appear only after the owner notifies the
 * adapter. A tap passes that row's StickerInfo to onClick, whose return value is ignored.
 */
package app.studio.base.camera.feature.cutout.template.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.studio.base.camera.sticker.data.model.entity.StickerInfo;
import kotlin.jvm.functions.Function1;

/** A row of templates; a tap hands the template to onClick. */
public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<StickerInfo> items;
    private final Function1<Object, ?> onClick;

    public TemplateAdapter(Context context, List<StickerInfo> items, Function1<Object, ?> onClick) {
        this.context = context;
        this.items = items;
        this.onClick = onClick;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        // Turns 72dp into pixels: at density 3.0 the cell is 216 by 216 px.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        text.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        text.setGravity(Gravity.CENTER);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made.
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StickerInfo item = items.get(position);
        ((TextView) holder.itemView).setText(item.getId());
        // The listener is set again on every bind, so a recycled cell reports the item bound to it
        // now.
        holder.itemView.setOnClickListener(v -> onClick.invoke(item));
    }
}
