/*
 * Drives a title-bar album chooser: a TextView shows the current album name and, when tapped,
 * slides an AlbumBucketListFragment in or out inside containerId. The constructor adds that
 * fragment hidden and attaches AlbumSelectHandler to receive picks and BucketFilter, which asks
 * the callback which bucket ids to show. setAlbumItems stores the album list, titles the bar from
 * selectedIndex and pushes the list to the fragment. showAlbumList also passes the list and the
 * selected bucket id as fragment arguments. selectOnly records whether the list is open, and
 * selectedIndex is shared by selection, titling and the argument bundle.
 */
package app.album.core.picker.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentManager;

import app.album.core.picker.Anims;
import app.album.core.picker.Drawables;
import app.album.core.picker.Strings;
import app.ui.core.home.events.State;
import app.gallery.lib.album.util.AlbumManager;
import app.album.core.picker.model.Album;
import app.common.core.ext.click.ClickUtils;
import app.common.core.toast.ToastUtils;
import app.common.core.util.device.DisplayHelper;
import app.gallery.media.picker.album.AlbumBucketListFragment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.text.StringsKt;

public final class AlbumSelectorBar {
    /**
     * The bar's own list, cleared and refilled by each setAlbumItems call rather than replaced.
     * This same list object is passed to the fragment and put into the argument bundle.
     */
    public final ArrayList<Album> albumItems = new ArrayList<>();
    public final AlbumBucketListFragment albumListFragment;
    public TextView titleView;
    /**
     * setTitleView sets this to the same TextView as titleView. selectAlbum writes names and arrow
     * icons here, while setAlbumItems writes its title to titleView.
     */
    public TextView arrowView;
    public AlbumSelectorCallback callback;
    public final int containerId;
    public final Context context;
    public final FragmentManager fragmentManager;
    /**
     * Set true by every setAlbumItems call, even one with an empty list. While it is false and
     * albumItems is empty, a title tap only shows the loading toast.
     */
    public boolean loaded;
    /**
     * True while the list counts as open, and isExpanded returns it. showAlbumList sets it even
     * when there are no albums and the fragment stays hidden.
     */
    public boolean selectOnly;
    /**
     * Starts as State.Normal. Any other value makes the next title tap restore Normal instead of
     * toggling the list.
     */
    public State selectedType;
    /**
     * Defaults to 0, so before any pick the first album titles the bar and is sent as the selected
     * bucket.
     */
    public int selectedIndex;

    /**
     * Filter handed to the fragment. A bucket is shown unless a callback exists and returns false
     * for it, so with no callback every bucket is visible.
     */
    final class BucketFilter extends Lambda implements Function1 {
        BucketFilter() {
            super(1);
        }

        /**
         * Worked cases: no callback compares null with false and gives true; a callback returning
         * true gives true; a callback returning false gives false.
         */
        public final boolean invoke(long bucketId) {
            AlbumSelectorCallback callback = AlbumSelectorBar.this.getCallback();
            return !Intrinsics.areEqual(callback == null ? null : Boolean.valueOf(callback.isAlbumVisible(bucketId)), Boolean.valueOf(false));
        }

        /**
         * Boxed entry point required by Function1; it unboxes the Number to a long.
         */
        @Override
        public Object invoke(Object obj) {
            return Boolean.valueOf(invoke(((Number) obj).longValue()));
        }
    }

    /**
     * Selection listener handed to the fragment. The boolean says whether the pick came from the
     * user.
     */
    final class AlbumSelectHandler extends Lambda implements Function2 {
        AlbumSelectHandler() {
            super(2);
        }

        /**
         * The bar always updates its index, title and collapsed state. Only user picks reach
         * onAlbumSelected, so selections made in code do not notify the host.
         */
        public final void invoke(boolean fromUser, int index) {
            AlbumSelectorBar.this.selectAlbum(index);
            if (fromUser) {
                AlbumSelectorCallback callback = AlbumSelectorBar.this.getCallback();
                if (callback != null) {
                    callback.onAlbumSelected(index);
                }
            }
        }

        /**
         * Boxed Function2 entry point; it returns Unit, as Kotlin lambdas expect.
         */
        @Override
        public Object invoke(Object obj, Object obj2) {
            invoke(((Boolean) obj).booleanValue(), ((Number) obj2).intValue());
            return Unit.INSTANCE;
        }
    }

    /**
     * Host hooks: bucket visibility, list opened and closed, user picks, and the index reported
     * when a title tap leaves a non-Normal state.
     */
    public interface AlbumSelectorCallback {
        boolean isAlbumVisible(long bucketId);

        void onAlbumListCollapsed();

        void onAlbumListExpanded();

        void onAlbumSelected(int index);

        void onSelectedIndexChanged(int index);
    }

    public AlbumSelectorBar(int containerId, Context mContext, FragmentManager fm) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(fm, "fm");
        this.containerId = containerId;
        this.context = mContext;
        this.fragmentManager = fm;
        this.selectedType = State.Normal.INSTANCE;
        AlbumBucketListFragment fragment = new AlbumBucketListFragment();
        fragment.setSelectionListener(new AlbumSelectHandler());
        fragment.setBucketFilter(new BucketFilter());
        this.albumListFragment = fragment;
        // Add and hide run as two separate commits, both allowing state loss, so the fragment
        // starts attached but hidden.
        fm.beginTransaction().add(this.containerId, this.albumListFragment).commitAllowingStateLoss();
        fm.beginTransaction().hide(this.albumListFragment).commitAllowingStateLoss();
    }

    public final State getSelectedType() {
        return this.selectedType;
    }

    public final void setSelectedType(State state) {
        // A null state throws here instead of being stored.
        Intrinsics.checkNotNullParameter(state, "<set-?>");
        this.selectedType = state;
    }

    public final boolean isExpanded() {
        return this.selectOnly;
    }

    public final AlbumSelectorCallback getCallback() {
        return this.callback;
    }

    public final void setCallback(AlbumSelectorCallback albumSelectorCallback) {
        this.callback = albumSelectorCallback;
    }

    public final void setTitleView(TextView titleView) {
        this.titleView = titleView;
        // A null view leaves arrowView pointing at any TextView passed earlier.
        if (titleView != null) {
            this.arrowView = titleView;
            // Clicks go to the static onTitleClick, which receives this bar.
            titleView.setOnClickListener(it -> onTitleClick(this, it));
        }
    }

    public static final void onTitleClick(AlbumSelectorBar bar, View v) {
        Intrinsics.checkNotNullParameter(bar, "bar");
        // The toast appears only while the bar is not loaded and the list is empty. A loaded bar,
        // even with an empty list, goes on to the toggle logic.
        if (!(bar.loaded || !bar.albumItems.isEmpty())) {
            ToastUtils.show(v.getContext(), v.getContext().getString(Strings.album_loading));
        } else if (ClickUtils.isClickAllowed(1000L)) {
            // In the normal state the list is toggled, otherwise the normal state is restored first
            if (Intrinsics.areEqual(bar.getSelectedType(), State.Normal.INSTANCE)) {
                // This point is reached only when ClickUtils.isClickAllowed(1000L) accepts the
                // tap; a rejected tap does nothing.
                if (bar.selectOnly) {
                    bar.collapseAlbumList();
                } else {
                    bar.expandAlbumList();
                }
                return;
            }
            // Leaving a non-Normal state hides the list directly. This skips the down arrow and
            // onAlbumListCollapsed that collapseAlbumList would add. It then reports the unchanged
            // selectedIndex.
            bar.setSelectedType(State.Normal.INSTANCE);
            bar.hideAlbumList();
            AlbumSelectorCallback albumSelectorCallback = bar.getCallback();
            if (albumSelectorCallback != null) {
                albumSelectorCallback.onSelectedIndexChanged(bar.selectedIndex);
            }
        }
    }

    public final void setAlbumItems(List<? extends Album> albumItemList) {
        Intrinsics.checkNotNullParameter(albumItemList, "albumItemList");
        // Marked loaded before the list is read, even for an empty list.
        this.loaded = true;
        this.albumItems.clear();
        this.albumItems.addAll(albumItemList);
        // selectedIndex survives the refill, so the title follows whichever album now sits at that
        // index. Example: index 3 with a new list of 2 albums gives null, which falls back to the
        // recent-albums string.
        Album b = CollectionsKt.getOrNull(this.albumItems, this.selectedIndex);
        String albName = null;
        // In Chinese locales, the title uses AlbumManager's translated name when it returns one,
        // and otherwise the raw bucket name.
        if (isChineseLocale()) {
            if (b != null) {
                String translateAlbumName = AlbumManager.INSTANCE.translateAlbumName(b.getBucketName());
                if (translateAlbumName != null) {
                    albName = translateAlbumName;
                } else {
                    albName = b.getBucketName();
                }
            } else {
                albName = this.context.getString(Strings.album_recent);
            }
        } else {
            // Other locales use the bucket name, falling back to the recent string when there is
            // no album at the index or its name is null.
            if (b != null) {
                albName = b.getBucketName();
            }
            if (albName == null) {
                String string = this.context.getString(Strings.album_recent);
                Intrinsics.checkNotNullExpressionValue(string, "mContext.getString(R.string.album_recent)");
                albName = string;
            }
        }
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(albName);
        }
        // The fragment receives the refilled list after the title is set.
        this.albumListFragment.updateBuckets(this.albumItems);
    }

    public final void setArrowDrawable(TextView textView, int drawableId) {
        Drawable arrowDrawable = this.context.getDrawable(drawableId);
        if (arrowDrawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, which start empty. The
            // bounds are therefore set to the drawable's minimum size first, or the icon would not
            // show.
            arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        } else {
            arrowDrawable = null;
        }
        if (textView != null) {
            // The arrow goes in the right slot, and the left, top and bottom slots are cleared to
            // null.
            textView.setCompoundDrawables(null, null, arrowDrawable, null);
        }
    }

    /**
     * Runs the hide transaction, sets the down arrow and calls onAlbumListCollapsed every time,
     * even if the list was already hidden.
     */
    public final void collapseAlbumList() {
        hideAlbumList();
        setArrowDrawable(this.arrowView, Drawables.ic_album_arrow_down);
        AlbumSelectorCallback albumSelectorCallback = this.callback;
        if (albumSelectorCallback != null) {
            albumSelectorCallback.onAlbumListCollapsed();
        }
    }

    /**
     * Calls onAlbumListExpanded and sets the up arrow even when showAlbumList skipped the fragment
     * because there are no albums.
     */
    public final void expandAlbumList() {
        showAlbumList();
        AlbumSelectorCallback albumSelectorCallback = this.callback;
        if (albumSelectorCallback != null) {
            albumSelectorCallback.onAlbumListExpanded();
        }
        setArrowDrawable(this.arrowView, Drawables.ic_album_arrow_up);
    }

    /**
     * Stores pos first, even if it is out of range, and then collapses the list, so every pick
     * closes it.
     */
    public final void selectAlbum(int pos) {
        this.selectedIndex = pos;
        collapseAlbumList();
        // An out-of-range pos yields null and leaves the arrow text unchanged, while selectedIndex
        // still holds pos.
        Album item = CollectionsKt.getOrNull(this.albumItems, pos);
        if (item != null) {
            String it;
            // Same naming rule as setAlbumItems, but the name is written to arrowView and there is
            // no recent-albums fallback.
            if (isChineseLocale()) {
                String translateAlbumName = AlbumManager.INSTANCE.translateAlbumName(item.getBucketName());
                it = translateAlbumName == null ? item.getBucketName() : translateAlbumName;
            } else {
                it = item.getBucketName();
            }
            TextView textView = this.arrowView;
            if (textView != null) {
                textView.setText(it);
            }
        }
    }

    public final void hideAlbumList() {
        // Cleared before the transaction. slide_top_in and slide_top_out are the enter and exit
        // animations for this hide.
        this.selectOnly = false;
        this.fragmentManager.beginTransaction().setCustomAnimations(Anims.slide_top_in, Anims.slide_top_out).hide(this.albumListFragment).commitAllowingStateLoss();
    }

    public final void showAlbumList() {
        // Set before the empty check, so an empty bar still counts as expanded.
        this.selectOnly = true;
        if (this.albumItems.size() != 0) {
            Album album = CollectionsKt.getOrNull(this.albumItems, this.selectedIndex);
            // The arguments carry the whole list and the selected bucket id, or -1 when no album
            // sits at selectedIndex.
            this.albumListFragment.setArguments(BundleKt.bundleOf(new Pair<>("key_album_bucket_bundle", this.albumItems),
                    new Pair<>("key_album_bucket_id_SELECT", album == null ? -1L : album.getBucketId())));
            this.fragmentManager.beginTransaction().setCustomAnimations(Anims.slide_top_in, Anims.slide_top_out).show(this.albumListFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Compares the default locale's language code with zh through StringsKt.equals.
     */
    public final boolean isChineseLocale() {
        String language = DisplayHelper.getDefaultLocale().getLanguage();
        Intrinsics.checkNotNullExpressionValue(language, "getDefaultLocale().language");
        // getLanguage returns only the language part, so zh-CN and zh-TW both match. With
        // ignoreCase false, only lower-case zh matches, which is the form Locale reports.
        return StringsKt.equals(language, "zh", false);
    }
}
