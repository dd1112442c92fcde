/*
 * Adapter over the face materials. Each row is bound through MaterialViewHolder and marked when
 * its item is the selected one. A row click reports the row's current position and its item to the
 * listener, if one is set.
 */
package app.editor.base.feature.faceplay.view;

import android.view.ViewGroup;

import com.app.camera.ui.BucketAdapterBase;

import java.util.List;

import app.editor.base.feature.faceplay.Layouts;
import app.editor.base.feature.faceplay.model.FaceItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The material list of MaterialTapLayout: one MaterialViewHolder a material, the selected one marked. */
public final class BufferUtils extends BucketAdapterBase<FaceItem> {
    private Function2<Integer, FaceItem, Unit> onItemClickListener;
    private FaceItem selectedItem;

    public void setOnItemClickListener(Function2<Integer, FaceItem, Unit> listener) {
        onItemClickListener = listener;
    }

    public void setItems(List<FaceItem> items) {
        setData(items);
    }

    /** The position of the first material of that name, -1 when there is none. */
    public int indexOfName(String name) {
        // Linear scan in adapter order; name must not be null, since equals is called on it.
        for (int i = 0; i < getItemCount(); i++) {
            if (name.equals(getData(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectedItem(FaceItem item) {
        selectedItem = item;
        // Refreshes every row, since both the previously and the newly selected rows must be
        // rebound.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new MaterialViewHolder(getInflater(parent.getContext()).inflate(Layouts.item_face_material, parent, false));
    }

    @Override
    public void onBindItemViewHolder(ViewHolder viewHolder, int position) {
        FaceItem item = getData(position);
        ((MaterialViewHolder) viewHolder).bind(item, item == selectedItem);
        viewHolder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at click time, so it follows moves since binding; it can be
                // RecyclerView.NO_POSITION (-1) when the row is no longer bound.
                onItemClickListener.invoke(viewHolder.getBindingAdapterPosition(), item);
            }
        });
    }
}
