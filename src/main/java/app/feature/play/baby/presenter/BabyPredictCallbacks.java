package app.feature.play.baby.presenter;

/** What the baby-prediction page asks of its presenter. */
public interface BabyPredictCallbacks {
    void onLeftPicked(String url);

    void onRightPicked(String url);

    void startPrediction();
}
