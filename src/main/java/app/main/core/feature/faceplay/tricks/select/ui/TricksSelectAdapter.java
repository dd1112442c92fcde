/*
 * Shows a horizontal list of TricksItem entries, sizing each row from the screen width so a set
 * number of items fits across. The type given to the constructor picks the item layout, the
 * spacing in getSpacing and the width formula in computeItemWidth. setItems and setSelectedItem
 * each redraw every row. Binding highlights the row equal to the selected item. A click on any
 * other non-"default" row passes its position and item to the click listener.
 */
package app.main.core.feature.faceplay.tricks.select.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import fhs.ufisfiuf.fiis.sih.faceplay.ColorIds;
import fhs.ufisfiuf.fiis.sih.faceplay.DrawableIds;
import fhs.ufisfiuf.fiis.sih.faceplay.LayoutIds;
import app.main.core.feature.faceplay.R;
import app.main.core.feature.faceplay.tricks.select.TricksItem;
import app.photo.core.common.util.DisplayHelper;
import com.bramerel.edit.free.CameraApp;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TricksSelectAdapter extends RecyclerView.Adapter<TricksSelectAdapter.ItemHolder> {
    public List<TricksItem> items;
    /**
     * Compared to each item with Objects.equals, so highlighting follows TricksItem's equals
     * rather than object identity.
     */
    public TricksItem selectedItem;

    // Layout variant: 3 uses the compact item layout, 2 and the others differ in spacing and column count.
    public final int type;
    public Function2<? super Integer, ? super TricksItem, Unit> itemClickListener;

    public TricksSelectAdapter(int type) {
        this.type = type;
        DisplayHelper.getScreenWidth(CameraApp.getGlobalContext());
    }

    public final void setItemClickListener(Function2<? super Integer, ? super TricksItem, Unit> listener) {
        itemClickListener = listener;
    }

    /**
     * Subtracts 40dp of margin and the gaps between items from the screen width, then divides by
     * the visible count. For example, if 40dp is 120 px and the default 20dp spacing is 60 px on a
     * 1080-px screen, the default case gives (1080 − 120 − 120) / 3 = 280 px. Case 2 divides by
     * 3.2, so part of a fourth item shows, and case 3 gives two items with one gap. The gap size
     * comes from the field type, not from layoutType.
     */
    public final int computeItemWidth(int layoutType) {
        Context context = CameraApp.getGlobalContext();
        float screenWidth = DisplayHelper.getScreenWidth(CameraApp.getGlobalContext());
        int size;
        switch (layoutType) {
            case 2:
                size = (int) ((screenWidth - DisplayHelper.dpToPx(context, 40f) - getSpacing() * 3) / 3.2f);
                break;
            case 3:
                size = (int) ((screenWidth - DisplayHelper.dpToPx(context, 40f) - getSpacing()) / 2f);
                break;
            default:
                size = (int) ((screenWidth - DisplayHelper.dpToPx(context, 40f) - getSpacing() * 2) / 3f);
                break;
        }
        return size;
    }

    /**
     * Converts the dp gap for the adapter's type to pixels, and the int cast drops any fraction.
     */
    public final int getSpacing() {
        Context context = CameraApp.getGlobalContext();
        float size = 0;
        switch (type) {
            case 2:
                size = DisplayHelper.dpToPx(context, 15f);
                break;
            case 3:
                size = DisplayHelper.dpToPx(context, 14f);
                break;
            default:
                size = DisplayHelper.dpToPx(context, 20f);
                break;
        }
        return (int) size;
    }

    public final Function2<Integer, TricksItem, Unit> getItemClickListener() {
        return (Function2<Integer, TricksItem, Unit>) itemClickListener;
    }

    public final void setItems(List<TricksItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public final void setSelectedItem(TricksItem item) {
        selectedItem = item;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so no rows are created.
        return items == null ? 0 : items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (type == 3) {
            view = LayoutInflater.from((parent.getContext() == null ? null : parent.getContext()))
                .inflate(LayoutIds.item_tricks_select_less_view, parent, false);
        } else {
            view = LayoutInflater.from((parent.getContext() == null ? null : parent.getContext()))
                .inflate(LayoutIds.item_tricks_select_view, parent, false);
        }
        // The width is set on the inflated item's layout params, so it overrides the width in the
        // item layout for every row.
        view.getLayoutParams().width = computeItemWidth(type);
        return new ItemHolder(view);
    }

    public final int getType() {
        return type;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        List<TricksItem> list = items;
        TricksItem item = list == null ? null : list.get(position);
        if (item != null) {
            final TricksItem boundItem = item;
            // A "default" item only gets a grey icon background and a clear selection frame; no
            // title, image or click handler is set for it here.
            if (Objects.equals(boundItem.getType(), "default")) {
                holder.getIcon().setBackgroundResource(ColorIds.color_ececec);
                holder.getSelectIcon().setBackgroundResource(ColorIds.transparent);
            } else {
                boolean selected = Objects.equals(selectedItem, item);
                holder.getSelectIcon().setBackgroundResource(selected ? DrawableIds.rectangle_color_primary_10dp : ColorIds.transparent);
                // The selected row gets the primary-coloured frame, bold title and primary text
                // colour, and every other row gets a clear frame and grey text.
                holder.getTitle().getPaint().setFakeBoldText(selected);
                holder.getTitle().setTextColor(
                    ContextCompat.getColor(holder.getTitle().getContext(),
                        selected ? ColorIds.colorPrimary : ColorIds.color_666666)
                );
                ImageView icon = holder.getIcon();
                Glide.with(holder.itemView).load(item.getIconUrl()).into(icon);
                holder.getTitle().setText(boundItem.getTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View clicked) {
                        // Clicking the row that is already selected does nothing, so the listener
                        // only hears about changes of selection.
                        if (Objects.equals(selectedItem, boundItem)) {
                            return;
                        }
                        Function2<Integer, TricksItem, Unit> listener = getItemClickListener();
                        if (listener != null) {
                            // Passes the position captured when this row was bound.
                            listener.invoke(position, boundItem);
                        }
                    }
                });
            }
        }
    }

    /**
     * Looks up the icon, selection frame and title once per inflated view, so binding does not
     * search the view tree again.
     */
    public final static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final ImageView selectIcon;
        public final TextView title;

        public ItemHolder(View view) {
            super(view);
            selectIcon = view.findViewById(R.id.ivSelect);
            icon = view.findViewById(R.id.iv_icon);
            title = view.findViewById(R.id.tv_title);
        }

        public final ImageView getIcon() {
            return icon;
        }

        public final ImageView getSelectIcon() {
            return selectIcon;
        }

        public final TextView getTitle() {
            return title;
        }
    }
}
