/*
 * Ordered guide stages; getAll returns a new array of all three.
 */
package app.gallery.lib.album.util;

public enum GuideStage {
   FIREST_LEAVER,
   SECOND_LEAVER,
   THIRED_LEAVER;

   public static final GuideStage[] getAll() {
      return new GuideStage[] {FIREST_LEAVER, SECOND_LEAVER, THIRED_LEAVER};
   }
}
