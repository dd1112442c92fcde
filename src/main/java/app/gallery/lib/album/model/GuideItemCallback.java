/*
 * A guide item binds a view and reports three states.
 */
package app.gallery.lib.album.model;

import android.view.View;

public interface GuideItemCallback {
   void bindView(View view);

   boolean isEnabled();

   boolean isReady();

   boolean isVisible();
}
