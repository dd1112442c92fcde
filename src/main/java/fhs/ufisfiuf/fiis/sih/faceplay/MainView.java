/*
 * Declares what a face-play screen offers: showing and hiding loading and the save dialog,
 * enabling input, showing or clearing preview, cover and image bitmaps, listing faces and tricks,
 * and displaying play parameters. It extends BasePresenter and adds only abstract methods, so
 * every implementer must supply all of them.
 */
package fhs.ufisfiuf.fiis.sih.faceplay;

import android.graphics.Bitmap;

import app.face.core.feature.faceplay.model.FaceItem;
import app.face.core.ui.base.BasePresenter;

import java.util.List;

public interface MainView extends BasePresenter {

    /**
     * 隐藏Loading提示
     */
    void hideLoading();

    void onResume();

    void setEnabled(boolean enabled);

    /**
     * 显示Loading提示
     */
    void showLoading();

    void showSaveDialog();

    void dismissSaveDialog();

    void finishPlay();

    void showPreview(Bitmap bitmap);

    void clearPreview();

    boolean isPlaying();

    /**
     * 展示人脸列表
     */
    void showFaceList();

    void showTricksList(boolean isReverse, List<String> list);

    void showPlayParams(String trickName, boolean reverse, String firstValue, String secondValue, boolean firstFlag,
                        boolean secondFlag, int index, String thirdValue, String fourthValue, boolean thirdFlag);

    void showFaceItem(FaceItem item);

    void hideFaces();

    void showCover(Bitmap bitmap);

    void showImage(boolean visible, Bitmap bitmap);
}
