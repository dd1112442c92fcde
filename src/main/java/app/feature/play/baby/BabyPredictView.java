package app.feature.play.baby;

import com.filter.camera.base.mvp.BaseView;

import java.util.HashMap;

/** The baby-prediction page as its presenter drives it. */
public interface BabyPredictView extends BaseView {
    void showError(String message);

    void showPrivacyDialog();

    void showLeftImage(String url);

    void showRightImage(String url);

    void showErrorCode(int code);

    /** The results: "-1" and "1" map to the two predicted images, "tPath"/"bPath" to the parents' faces. */
    void showResult(String sessionId, HashMap<String, String> paths);
}
