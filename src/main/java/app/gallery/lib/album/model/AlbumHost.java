/*
 * Declares what a host of the album list must supply. That covers view holders whose click
 * callback takes an Integer, binding a RecyclerView under a tag with a listener, pause and resume
 * hooks, ad loading and showing over a model list, and position selection.
 */
package app.gallery.lib.album.model;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.common.base.ui.BucketAdapterBase;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface AlbumHost {
    BucketAdapterBase.Holder createViewHolder(ViewGroup parent, Function1<? super Integer, Unit> onClicked);

    void bindRecycler(RecyclerView recycler, String tag, AlbumListener itemClickListener);

    void loadAd();
    void onPause();

    void onResume();
    void loadAds(List<Object> model, Context context);
    void showAds(List<Object> model, Context context);
    void onPositionSelected(int position);
}
