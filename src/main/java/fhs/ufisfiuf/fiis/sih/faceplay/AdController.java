/*
 * Contract for loading, showing and hiding an ad, each call given a Context.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

import android.content.Context;

public interface AdController {
  void loadAd(Context context);

  void showAd(Context context);

  void hideAd(Context context);
}
