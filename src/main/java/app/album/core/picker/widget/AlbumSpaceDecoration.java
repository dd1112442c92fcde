/*
 * Gives only the first adapter item a left offset, taken from the album_select_rv_margin_left
 * dimension. Every other item keeps the offsets it arrives with, and a view with no adapter
 * position (-1) gets no margin.
 */
package app.album.core.picker.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.album.core.picker.Dimens;

public class AlbumSpaceDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the first item gets a left margin
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = view.getContext().getResources().getDimensionPixelSize(Dimens.album_select_rv_margin_left);
        }
    }
}
