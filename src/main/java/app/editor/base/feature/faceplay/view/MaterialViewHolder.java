/*
 * Holds one face item row: it looks up four child views by id once, and bind shows or hides the
 * selection marker and sets the name and icon from the item. lockView is looked up but never used
 * here.
 */
package app.editor.base.feature.faceplay.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.editor.base.feature.faceplay.ViewIds;
import app.editor.base.feature.faceplay.model.FaceItem;
import com.app.camera.ui.BucketAdapterBase;

/**
 * ViewHolder for face material item
 */
public final class MaterialViewHolder extends BucketAdapterBase.ViewHolder {
    
    public final ImageView picView;
    public final View selectView;
    public final TextView nameView;
    public final View lockView;
    
    public MaterialViewHolder(View view) {
        super(view);
        
        picView = view.findViewById(ViewIds.iv_pic);
        selectView = view.findViewById(ViewIds.iv_select);
        nameView = view.findViewById(ViewIds.tv_name);
        lockView = view.findViewById(ViewIds.ll_unlock);
    }
    
    /**
     * Only the selected flag decides whether the marker shows.
     */
    public final void bind(FaceItem bean, boolean selected) {
        selectView.setVisibility(selected ? View.VISIBLE : View.GONE);
        nameView.setText(bean.getName());
        picView.setImageResource(bean.getIconRes());
    }
    
}
