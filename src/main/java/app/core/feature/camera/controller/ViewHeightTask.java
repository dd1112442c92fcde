/*
 * Gives Kotlin code a no-argument function that returns the held preview view's current height
 * minus FilterManager's height offset.
 */
package app.core.feature.camera.controller;

import quasanix.PreviewHolder;

import com.app.feature.camera.camera2.filter.FilterManager;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ViewHeightTask extends Lambda<Object> implements Function0<Object> {
   public final PreviewHolder holder;

   public final int viewHeight() {
      int result = PreviewHolder.getView(this.holder).getHeight();
      result -= FilterManager.getHeightOffset();
      return result;
   }

   @Override
   public Object invoke() {
      return this.viewHeight();
   }

   public ViewHeightTask(PreviewHolder holder) {
      // Arity 0 matches Function0. The int result is boxed when invoke returns it.
      super(0);
      this.holder = holder;
   }
}
