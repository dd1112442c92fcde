/*
 * Keeps its own copy of the categories, which setData replaces wholly with a full refresh. Each
 * row loads its cover into the image with Glide, showing a placeholder drawable meanwhile, and
 * puts the name into the text. A tap on a bound row passes that row's FilterCategory to onClick.
 */
package app.camera.common.module.filter.category;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.shuizhuxjandroid.cameraaccts.R;

import java.util.ArrayList;
import java.util.List;

import app.filter.common.data.model.bean.FilterCategory;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The filter categories, each with its cover and name; a tap hands the category to onClick. */
public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {
    private final Function1<Object, Unit> onClick;
    private final List<FilterCategory> data = new ArrayList<>();

    public CategoryAdapter(Function1<Object, Unit> onClick) {
        this.onClick = onClick;
    }

    public void setData(List<FilterCategory> items) {
        data.clear();
        // Copying into the owned list means later changes to the caller's list do not reach the
        // adapter until setData is called again.
        data.addAll(items);
        notifyDataSetChanged();
    }

    public FilterCategory getItem(int position) {
        // An out-of-range position, such as -1 (RecyclerView.NO_POSITION) or the size, gives null
        // instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_category, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FilterCategory category = data.get(position);
        holder.name.setText(category.getName());
        Glide.with(holder.cover).load(category.getCover()).placeholder(R.drawable.tr).into(holder.cover);
        // The listener captures the category bound now, and each rebind replaces it, so a recycled
        // row reports the category it currently shows.
        holder.itemView.setOnClickListener(v -> onClick.invoke(category));
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.ivCategoryCover);
            name = itemView.findViewById(R.id.tvCategoryName);
        }
    }
}
