package common.feature.app.main.splash;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import common.foundation.app.support.privacy.PrivacyAgreement;

/**
 * The splash's state: the step to show (1 start-up, 2 the privacy dialog, 3 the static logo) and
 * whether the splash is over, which the host waits for to show home.
 */
public final class SplashViewModel extends ViewModel {
    public static final int STEP_START = 1;
    public static final int STEP_PRIVACY = 2;

    private final MutableLiveData<Integer> step = new MutableLiveData<>();
    private final MutableLiveData<Boolean> finished = new MutableLiveData<>(false);

    public LiveData<Integer> splashStep() {
        return step;
    }

    public MutableLiveData<Boolean> splashFinished() {
        return finished;
    }

    /** Starts the splash: start-up when the user has agreed to the privacy policy, else the dialog. */
    public void start(Activity activity) {
        if (step.getValue() != null) return;
        step.setValue(PrivacyAgreement.isAgreed(activity) ? STEP_START : STEP_PRIVACY);
    }
}
