/*
 * Holds gallery picker state in static fields: the current item list, guide entries, a loaded flag
 * and the active config. Every access through INSTANCE reads and writes those same statics, so all
 * callers share one copy and each new value replaces the previous one. getItems casts and returns
 * the stored list itself, or null before any list is set.
 */
package app.gallery.lib.album.util;

import app.gallery.lib.album.model.FilterLoadCallback;
import lib.gallery.core.album.manager.GalleryConfig;

import java.util.ArrayList;
import java.util.List;

import app.gallery.lib.album.model.GalleryGuideInfo;
import kotlin.collections.CollectionsKt;

public final class GalleryDataHolder {
   public static final GalleryDataHolder INSTANCE;
   public static List<? extends FilterLoadCallback> sourceItems;
   public static final List<GalleryGuideInfo> guideInfos;
   public static boolean loaded;
   /** The request of the picker now open (size to crop to, result or callback), or null. */
   public static GalleryConfig config;

   public final List<FilterLoadCallback> getItems() {
      return (List<FilterLoadCallback>) sourceItems;
   }

   public final void setItems(List<? extends FilterLoadCallback> items) {
      sourceItems = items;
   }

   public final List<GalleryGuideInfo> getGuideInfos() {
      return guideInfos;
   }

   /**
    * Returns null rather than throwing when no guide entry exists.
    */
   public final GalleryGuideInfo getFirstGuideInfo() {
      return !guideInfos.isEmpty() ? CollectionsKt.first(guideInfos) : null;
   }

   public final GalleryConfig getConfig() {
      return config;
   }

   public final void setConfig(GalleryConfig config) {
      GalleryDataHolder.config = config;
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
