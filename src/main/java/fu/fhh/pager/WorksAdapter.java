/*
 * Binds a list of image file paths to grid cells, loading each file into its cell's image with
 * Glide. The adapter keeps the list reference it is given and reads the size and entries from it
 * on each call. Changes to that list therefore show up once the caller notifies the adapter.
 */
package fu.fhh.pager;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.shuizhuxjandroid.cameraaccts.R;

import java.util.List;

public final class WorksAdapter extends RecyclerView.Adapter<WorksAdapter.ViewHolder> {
    /**
     * The caller's list is stored as given, not copied, so both share it.
     */
    public final List<String> filePaths;

    public WorksAdapter(List<String> filePaths) {
        super();
        this.filePaths = filePaths;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.sw, parent, false
        );
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return filePaths.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position runs from 0 to size minus 1, as reported by getItemCount.
        holder.bind(filePaths.get(position));
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        public final void bind(String filePath) {
            ImageView imageView = (ImageView) itemView.findViewById(R.id.b4f);
            if (imageView != null) {
                // Glide decodes the path as a bitmap, center-crops it to the view and neither
                // reads nor writes the disk cache, so each bind decodes the file again. The
                // request is tied to the item view's context.
                Glide.with(itemView.getContext())
                        .asBitmap()
                        .load(filePath)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(imageView) {
                            @Override
                            public void setResource(Bitmap resource) {
                                // The decoded bitmap is set directly on the captured view.
                                imageView.setImageBitmap(resource);
                            }
                        });
            }
        }
    }
}
