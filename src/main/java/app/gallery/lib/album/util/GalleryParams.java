/*
 * Collects picker options in a Builder and exposes them through GalleryParams. GalleryParams keeps
 * a reference to that builder and delegates every getter, so later changes to the builder show
 * through an already built instance. The only derived value is the item list. Explicit items win;
 * otherwise one item is built per path, carrying the selected path at the same index.
 */
package app.gallery.lib.album.util;

import android.app.Activity;

import app.album.core.picker.contract.AlbumItemParcelable;
import app.gallery.lib.album.model.DeviceIdCallback;
import app.gallery.lib.album.model.FilterLoadCallback;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GalleryParams {
   public final Builder builder;

   public GalleryParams(Builder builder) {
      this.builder = builder;
   }

   public final boolean isMultiSelect() {
      return this.builder.isMultiSelect();
   }

   public final String getRawTitle() {
      return this.builder.getRawTitle();
   }

   public final int getSpanCount() {
      return this.builder.getSpanCount();
   }

   public final boolean isKeepLoading() {
      return this.builder.isKeepLoading();
   }

   public final int getSelectedIndex() {
      return this.builder.getSelectedIndex();
   }

   public final Activity getActivity() {
      return this.builder.getActivity();
   }

   public final DeviceIdCallback getCallback() {
      return this.builder.getCallback();
   }

   /**
    * Explicit items win when they are non-empty. Otherwise one item is made per path. A null
    * result is replaced by CollectionsKt.emptyList().
    */
   public final List<FilterLoadCallback> getItems() {
      List<FilterLoadCallback> items = this.builder.getItems();
      List<FilterLoadCallback> result;
      // without explicit items, the items are built from the paths
      if (items == null || items.isEmpty()) {
         List<String> paths = this.builder.getPaths();
         result = null;
         if (paths != null) {
            ArrayList<FilterLoadCallback> built = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(paths, 10));
            int index = 0;
            for (String path : paths) {
               // A fresh item is made per path on every call, so two calls return different
               // objects and changes to one result do not carry over to the next.
               FilterLoadCallback item = new FilterLoadCallback(this.builder.getActivity());
               item.path = path;
               List<String> selectedPaths = this.builder.getSelectedPaths();
               // Pairs paths and selections by position; getOrNull leaves the selection null past
               // the end of selectedPaths. For example, paths [a, b, c] with selectedPaths [x]
               // give a with x, b with null and c with null.
               item.setSelectedPaths(selectedPaths == null ? null : CollectionsKt.getOrNull(selectedPaths, index));
               built.add(item);
               index++;
            }
            result = built;
         }
         if (result == null) {
            result = CollectionsKt.emptyList();
         }
      } else {
         result = this.builder.getItems();
         if (result == null) {
            result = CollectionsKt.emptyList();
         }
      }
      return result;
   }

   public final String getTitle() {
      return this.builder.getTitle();
   }

   public final String getTag() {
      return this.builder.getTag();
   }

   public final AlbumItemParcelable getState() {
      return this.builder.getState();
   }

   /**
    * The constructor build() uses; the marker argument is ignored and may be null.
    */
   public GalleryParams(Builder builder, DefaultConstructorMarker marker) {
      this(builder);
   }

   /**
    * Mutable options with public fields. state, selectedPaths, title, tag and multiSelect have no
    * setter here and are set through their fields. Setters return this for chaining.
    */
   public static final class Builder {
      public AlbumItemParcelable state;
      public List<String> paths;
      public String rawTitle;
      public Activity activity;
      public List<String> selectedPaths;
      public String title;
      public int selectedIndex;
      public DeviceIdCallback callback;
      public List<? extends FilterLoadCallback> items;
      public boolean keepLoading;
      public boolean multiSelect;
      /**
       * Grid column count defaults to 2 when not set.
       */
      public int spanCount = 2;
      /**
       * Tag starts as an empty string rather than null.
       */
      public String tag = "";

      /**
       * The list is stored by reference, so later edits to it show through.
       */
      public final Builder setPaths(List<String> d) {
         this.paths = d;
         return this;
      }

      public final List<FilterLoadCallback> getItems() {
         return (List<FilterLoadCallback>) this.items;
      }

      public final Activity getActivity() {
         return this.activity;
      }

      public final String getTitle() {
         return this.title;
      }

      /**
       * Hands over this builder itself, not a snapshot; calling build() again gives another
       * instance sharing the same builder.
       */
      public final GalleryParams build() {
         return new GalleryParams(this, null);
      }

      public final List<String> getPaths() {
         return this.paths;
      }

      public final String getTag() {
         return this.tag;
      }

      public final Builder setActivity(Activity activity) {
         this.activity = activity;
         return this;
      }

      public final boolean isKeepLoading() {
         return this.keepLoading;
      }

      public final List<String> getSelectedPaths() {
         return this.selectedPaths;
      }

      public final String getRawTitle() {
         return this.rawTitle;
      }

      public final Builder setSpanCount(int spanCount) {
         this.spanCount = spanCount;
         return this;
      }

      public final Builder setItems(List<? extends FilterLoadCallback> d) {
         this.items = d;
         return this;
      }

      public final Builder setCallback(DeviceIdCallback callback) {
         this.callback = callback;
         return this;
      }

      public final boolean isMultiSelect() {
         return this.multiSelect;
      }

      public final int getSpanCount() {
         return this.spanCount;
      }

      public final Builder setSelectedIndex(int selectedIndex) {
         this.selectedIndex = selectedIndex;
         return this;
      }

      public final DeviceIdCallback getCallback() {
         return this.callback;
      }

      public final AlbumItemParcelable getState() {
         return this.state;
      }

      public final Builder setKeepLoading(boolean keepLoading) {
         this.keepLoading = keepLoading;
         return this;
      }

      public final int getSelectedIndex() {
         return this.selectedIndex;
      }

      public final Builder setRawTitle(String rawTitle) {
         this.rawTitle = rawTitle;
         return this;
      }
   }
}
