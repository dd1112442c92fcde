/*
 * Keeps a three-stage guide's progress in static flags and per-stage leave timestamps, shared by
 * every caller through INSTANCE. Callers record a leave time and the current stage through the
 * setters. trackStage then sends that stage's show event at most once, passing the elapsed
 * milliseconds as a parameter. resetGuide only clears the persisted finished flag and leaves the
 * in-memory statics alone.
 */
package app.gallery.lib.album.util;

import com.filter.camera.common.pref.CommonSharedPrefs;

import common.foundation.app.support.analytics.EventTracker;
import core.privacy.lib.PrivacyConfig;

public final class GuideTracker {
   public static final GuideTracker INSTANCE;
   public static boolean launched;
   public static boolean guideReady;
   /**
    * Set to true once a stage's event is sent. Nothing in this class clears them, so each stage
    * reports at most once per process unless other code resets them.
    */
   public static boolean firstReported;
   public static boolean secondReported;
   public static boolean thirdReported;
   /**
    * Zero means no leave time has been recorded, which blocks reporting for that stage.
    */
   public static long firstLeaveTime;
   public static long secondLeaveTime;
   public static long thirdLeaveTime;
   public static GuideStage currentStage = GuideStage.FIREST_LEAVER;
   public static boolean guideFinished;
   public static boolean stageActive;

   public final void resetGuide() {
      CommonSharedPrefs.putBoolean("new_guider", PrivacyConfig.getContext(), "new_guider_finished", false);
   }

   public final boolean isLaunched() {
      return launched;
   }

   public final void setLaunched(boolean launched) {
      GuideTracker.launched = launched;
   }

   public final boolean isGuideReady() {
      return guideReady;
   }

   public final void setGuideReady(boolean guideReady) {
      GuideTracker.guideReady = guideReady;
   }

   public final boolean isSecondReported() {
      return secondReported;
   }

   public final void setFirstLeaveTime(long time) {
      firstLeaveTime = time;
   }

   public final void setSecondLeaveTime(long time) {
      secondLeaveTime = time;
   }

   public final void setThirdLeaveTime(long time) {
      thirdLeaveTime = time;
   }

   public final void setCurrentStage(GuideStage stage) {
      currentStage = stage;
   }

   public final boolean isGuideFinished() {
      return guideFinished;
   }

   public final void setGuideFinished(boolean guideFinished) {
      GuideTracker.guideFinished = guideFinished;
   }

   public final boolean isStageActive() {
      return stageActive;
   }

   public final void setStageActive(boolean stageActive) {
      GuideTracker.stageActive = stageActive;
   }

   // reports the current stage once, if it is shown within a minute of leaving
   public final void trackStage() {
      // Only the stage currently set is checked; earlier stages are not revisited.
      GuideStage stage = currentStage;
      switch (stage) {
         case FIREST_LEAVER:
            if (!firstReported) {
               long now = System.currentTimeMillis();
               long delta = now - firstLeaveTime;
               // Example: with leave time T, a call at T+45000 sends "45000". A call at T+70000
               // sends nothing and the flag stays false. Later calls only see a larger delta, so
               // that stage can report only after a new leave time is set.
               if (firstLeaveTime > 0L && delta < 60000L) {
                  firstReported = true;
                  EventTracker.trackEvent("first_guide_h5_show", null, null, null, null, null, null, null, null, String.valueOf(delta), null, null, null, null, null, 32254, null);
               }
            }
            break;
         case SECOND_LEAVER:
            if (!secondReported) {
               long now = System.currentTimeMillis();
               long delta = now - secondLeaveTime;
               if (secondLeaveTime > 0L && delta < 60000L) {
                  secondReported = true;
                  EventTracker.trackEvent("second_guide_h5_show", null, null, null, null, null, null, null, null, String.valueOf(delta), null, null, null, null, null, 32254, null);
               }
            }
            break;
         case THIRED_LEAVER:
            if (!thirdReported) {
               long now = System.currentTimeMillis();
               long delta = now - thirdLeaveTime;
               if (thirdLeaveTime > 0L && delta < 60000L) {
                  thirdReported = true;
                  EventTracker.trackEvent("third_guide_h5_show", null, null, null, null, null, null, null, null, String.valueOf(delta), null, null, null, null, null, 32254, null);
               }
            }
            break;
         default:
            break;
      }
   }

   static {
      INSTANCE = new GuideTracker();
   }
}
