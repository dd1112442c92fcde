package app.gallery.lib.album.util;

import app.gallery.lib.album.model.FilterLoadCallback;

import java.util.ArrayList;
import java.util.List;

import uif.usuuf.diduu_2;

/**
 * Static state for the whole process. The items, guide infos and loaded flag persist until they
 * are overwritten.
 */
public final class GalleryDataHolder {
   public static final GalleryDataHolder INSTANCE;
   public static List<? extends FilterLoadCallback> sourceItems;
   public static final List<GuideInfo> guideInfos;
   public static boolean loaded;

   public final List<FilterLoadCallback> getItems() {
      // The cast only widens the wildcard type, so the result should be treated as read-only.
      return (List<FilterLoadCallback>) sourceItems;
   }

   public final void setItems(List<? extends FilterLoadCallback> items) {
      sourceItems = items;
   }

   public final List<GuideInfo> getGuideInfos() {
      return guideInfos;
   }

   public final GuideInfo getFirstGuideInfo() {
      // Gives null instead of failing when the list is empty.
      return !guideInfos.isEmpty() ? diduu_2.hdsissfuf(guideInfos) : null;
   }

   public final boolean isLoaded() {
      return loaded;
   }

   public final void setLoaded(boolean loaded) {
      GalleryDataHolder.loaded = loaded;
   }

   static {
      INSTANCE = new GalleryDataHolder();
      guideInfos = new ArrayList<>();
   }
}
