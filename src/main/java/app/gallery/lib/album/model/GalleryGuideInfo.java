/*
 * Immutable value holding one int icon resource. Equality and hash use only that int, so instances
 * with the same value are equal and hash to the value itself.
 */
package app.gallery.lib.album.model;

public final class GalleryGuideInfo {
   public final int iconRes;

   public GalleryGuideInfo(int iconRes) {
      this.iconRes = iconRes;
   }

   public final int getIconRes() {
      return this.iconRes;
   }

   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (o instanceof GalleryGuideInfo) {
         GalleryGuideInfo other = (GalleryGuideInfo)o;
         return this.iconRes == other.iconRes;
      } else {
         return false;
      }
   }

   public int hashCode() {
      return this.iconRes;
   }

   public String toString() {
      return "GalleryGuideInfo(iconRes=" + this.iconRes + ")";
   }
}
