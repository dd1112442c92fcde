/*
 * Callback that receives the moved view together with its new pivot X and Y.
 */
package fhs.ufisfiuf.fiis.sih.editor.view;

import android.view.View;

/**
 * 监听视图移动
 */
public interface ViewMoveListener {
  void onViewMoved(View v, final float newPivotX, final float newPivotY);
}
