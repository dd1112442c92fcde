/*
 * Decides whether to run a first-use guide and records when it has ended. Default fixes newUser
 * from the user channel at construction. isGuideEnabled combines newUser with a stored completion
 * flag, privacy agreement, first launch and non-VIP status. startGuide starts FilterManager with
 * "new_guide" only when that check passes. endGuide writes the flag, so later checks return false.
 * The flag lives in preference file "new_guide_file_name" under key "finish_all_guide_key".
 */
package fu.fhh.dialog;

import android.content.Context;
import android.util.Log;

import com.filter.camera.common.pref.CommonSharedPrefs;

import app.main.UserChannel;

import base.privacy.config.PrivacyConfig;

import lib.core.common.state.AppState;
import lib.feature.common.ui.filter.FilterManager;

public interface GuideHelper {

    boolean isGuideEnabled();

    void startGuide(Context context);

    void endGuide(Context context);

    final class Default implements GuideHelper {

        public static final boolean DEBUG = false;

        public boolean newUser;

        /**
         * newUser is read once here, so a channel change after construction is not picked up.
         */
        public Default() {
            UserChannel userChannel = UserChannel.INSTANCE;
            Context context = PrivacyConfig.getContext();
            this.newUser = userChannel.getType(context) == UserChannel.Type.UNNATURAL;
        }

        @Override
        public boolean isGuideEnabled() {
            Context context = PrivacyConfig.getContext();
            boolean enabled = false;
            // The default is false when the key has never been written, that is, before endGuide
            // has run.
            boolean finished = CommonSharedPrefs.getBoolean(
                    "new_guide_file_name", context, "finish_all_guide_key", false
            );
            // All five conditions must hold. For example, a VIP user never gets the guide even
            // when every other check passes.
            if (newUser
                    && !finished
                    && PrivacyConfig.isAgreed()
                    && PrivacyConfig.isFirstLaunch()
                    && !AppState.INSTANCE.isVipUser()) {
                // 进行引导
                enabled = true;
            }
            if (DEBUG) {
                Log.e("DefaultNewGuide->", "isNewGuideEnable: 是否未完成所有新人引导： " + !enabled);
            }
            return enabled;
        }

        @Override
        public void startGuide(Context context) {
            // This rechecks on each call, so a guide already ended through endGuide is not started
            // again.
            if (!isGuideEnabled()) {
                if (DEBUG) {
                    Log.e("DefaultNewGuide->", "startNewGuide: 新人引导不可用");
                }
                return;
            }

            if (DEBUG) {
                Log.e("DefaultNewGuide->", "startNewGuide: 开启引导");
            }
            FilterManager.start(context, "new_guide");
        }

        @Override
        public void endGuide(Context context) {
            if (DEBUG) {
                Log.e("DefaultNewGuide->", "endNewGuide: 结束引导");
            }
            // The flag is written through the application context from PrivacyConfig, not the
            // context passed in.
            CommonSharedPrefs.putBoolean(
                    "new_guide_file_name", PrivacyConfig.getContext(), "finish_all_guide_key", true
            );
        }
    }
}
