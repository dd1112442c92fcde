/*
 * Adapter for the saved page's list: a header row with the saved image and its actions, then
 * template rows, then the footer from BaseLoadAdapter. The row's TemplateItem type picks the
 * layout. Taps are forwarded to a CompleteItemListener. updateImage and setSameImage change the
 * header and redraw position 0, where the presenter places the header.
 */
package app.camera.core.feature.complete.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.shuizhuxjandroid.cameraaccts.R;

import java.io.File;

import app.camera.core.base.BaseLoadAdapter;
import app.camera.core.feature.model.template.TemplateItem;

/**
 * The saved page's list: the saved image (zoom, share, remove watermark, again), the template feed
 * and the load-state footer.
 */
public final class CompleteAdapter extends BaseLoadAdapter<TemplateItem> {
    /**
     * May be null. Every click handler checks it before calling.
     */
    private CompleteItemListener listener;
    /**
     * The path the header shows and passes on to the listener. It is set by updateImage, or on the
     * first header bind from the header row's title.
     */
    private String imagePath;
    /**
     * Becomes true once updateImage has shown the replacement image. It then stays true and keeps
     * the remove-watermark action hidden.
     */
    private boolean originalShown;
    private boolean sameImage;

    public void setListener(CompleteItemListener listener) {
        this.listener = listener;
    }

    /** Shows the image at {@code path} (the copy without the watermark) in the header. */
    public void updateImage(String path) {
        imagePath = path;
        originalShown = true;
        // The header is assumed to be at position 0, because the presenter puts it first.
        notifyItemChanged(0);
    }

    /** When the saved image is the original itself, there is no watermark to remove. */
    public void setSameImage(boolean same) {
        sameImage = same;
        notifyItemChanged(0);
    }

    public boolean isOriginalShown() {
        return originalShown;
    }

    @Override
    protected int getItemTypeAt(int position) {
        return items.get(position).type;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // The image type gets the header layout. Every other type, including unknown ones, gets
        // the template layout.
        int layout = viewType == TemplateItem.TYPE_IMAGE ? R.layout.item_complete_header : R.layout.item_complete_template;
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        TemplateItem item = items.get(position);
        if (item.type == TemplateItem.TYPE_TEMPLATE) {
            ((TextView) v.findViewById(R.id.tv_template_title)).setText(item.title);
            v.setOnClickListener(x -> {
                // The template id is what the presenter routes on in applyTemplate.
                if (listener != null) listener.onTemplateClick(item.id);
            });
            return;
        }
        ImageView image = v.findViewById(R.id.iv_saved_image);
        if (imagePath == null) {
            // Falls back to the header row's path only while no path is set, so a path from
            // updateImage wins.
            imagePath = item.title;
        }
        // A null or empty path leaves the image view without loading anything.
        if (imagePath != null && !imagePath.isEmpty()) {
            Glide.with(image).load(new File(imagePath)).into(image);
        }
        image.setOnClickListener(x -> {
            // The listener gets an empty string instead of null when no path is known.
            if (listener != null) listener.onZoomClick(imagePath == null ? "" : imagePath);
        });
        View remove = v.findViewById(R.id.tv_remove_watermark);
        // Hidden when the saved image is the original itself, or once the replacement is already
        // shown.
        remove.setVisibility(sameImage || originalShown ? View.GONE : View.VISIBLE);
        remove.setOnClickListener(x -> {
            if (listener != null) listener.removeWatermark(imagePath == null ? "" : imagePath);
        });
        v.findViewById(R.id.tv_share).setOnClickListener(x -> {
            if (listener != null) listener.shareImage(imagePath == null ? "" : imagePath);
        });
        v.findViewById(R.id.tv_again).setOnClickListener(x -> {
            if (listener != null) listener.onAgainClick();
        });
    }
}
