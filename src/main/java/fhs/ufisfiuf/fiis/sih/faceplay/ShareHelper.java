/*
 * Contract for sharing a finished image. It covers a title chosen by a boolean, sharing a file
 * path with page info and app name, and saving a bitmap for a String result. It also covers bitmap
 * validation, a style id, binding a TextView, config lookup by producer, and a reward dialog with
 * its count.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;

import app.common.main.ui.page.PageInfo;

public interface ShareHelper {
  String getTitle(boolean accept);

  void shareResult(Context context, String filePath, String tipsTo, PageInfo pageInfo,
      String appName);

  String saveBitmap(Context context, Bitmap image, boolean inImm);

  boolean isValidBitmap(Bitmap bitmap);

  int getStyleId();

  void bindView(Context context, TextView view);

  ShareConfig getConfig(String producer);

  void showRewardDialog(Activity activity, int rewardCount, boolean canUpdateCount);

  int getRewardCount();
}
