/*
 * Keeps the camera's user settings in one private SharedPreferences file behind a lazily filled
 * singleton, with a typed getter and setter per key and a fixed default for keys never written.
 * Each read and write of prefs runs inside a synchronized block on the shared lock, and writes go
 * through apply(), so the in-memory value changes at once while the disk write happens later. The
 * setters for flash mode, watermark, crop setting, camera facing and picture quality read the old
 * value first, store the new one, then report to Analytics outside the lock. The three name
 * helpers at the end turn stored codes into the names that are logged. getInstance must run before
 * any other method, because prefs stays null until it does.
 */
package com.camera.app.feature.util;

import android.content.SharedPreferences;

import core.privacy.lib.PrivacyConfig;

import com.camera.app.feature.analytics.Analytics;
import app.camera.lib.common.device.crop.CropType;
import com.camera.app.feature.config.FeatureConfig;

public class CameraPreferences {
    /**
     * Storage key names. Renaming one leaves values saved under the old name unread, so existing
     * users fall back to the defaults.
     */
    private static final String KEY_AUTO_MIRROR = "AutoMirror";
    private static final String KEY_BASE_URI = "BaseUri";
    private static final String KEY_BEAUTY_BACK_CAMERA = "BeautyBackCamera";
    private static final String KEY_BEAUTY_FRONT_CAMERA = "BeautyFrontCamera";
    private static final String KEY_CAMERA_CAPTURE_DELAY_SOUND = "CameraCaptureDelaySound";
    private static final String KEY_CAMERA_PICTURE_QUALITY = "CameraPictureQuality";
    private static final String KEY_CAMERA_SDCARD_GUIDE = "CameraSdcardGuide";
    private static final String KEY_CROP_SETTING = "CropSetting";
    private static final String KEY_CUR_MODE = "CurrentMode";
    private static final String KEY_FIRST_CLICK_SETTING = "first_click_setting";
    private static final String KEY_FLASH_MODE = "FlashMode";
    private static final String KEY_FRONT_CAMERA = "FrontCamera";
    private static final String KEY_LAST_FLASH_MODE = "LastFlashMode";
    private static final String KEY_RECENT_TOOL_TIP = "RecentToolTip";
    private static final String KEY_RESIDENT_NOTIFICATION_ENABLED = "residentNotificationEnabled";
    private static final String KEY_SAVE_IN_SD_CARD = "SaveInSDCard";
    private static final String KEY_SCREENSHOTS_ENABLED = "ScreenshotsEnabled";
    private static final String KEY_TUT_FILTER = "TutFilter";
    private static final String KEY_WALLPAPER_ENABLED = "WallpaperEnabled";
    private static final String KEY_WATERMARK_ENABLED = "WaterMarkEnable";
    /**
     * Name of the file opened in getInstance.
     */
    private static final String PERF_NAME = "cameraPref";
    /**
     * Null until getInstance has run. The accessors use it without a check, so going through the
     * instance field before getInstance throws NullPointerException.
     */
    public SharedPreferences prefs;
    /**
     * Monitor for all reads and writes of prefs. getInstance locks on the instance itself, not on
     * this object.
     */
    public final Object lock = new Object();
    /**
     * Created when the class loads. Only its prefs field is filled in later.
     */
    public static final CameraPreferences instance = new CameraPreferences();

    // Loads the shared preferences lazily on first access
    public static CameraPreferences getInstance() {
        // The outer check skips locking once prefs is set. The inner check, made while holding the
        // lock, stops two threads that both saw null from each opening the file.
        if (instance.prefs == null) {
            synchronized (instance) {
                if (instance.prefs == null) {
                    // Mode 0 is Context.MODE_PRIVATE, so the file is private to the app. The
                    // Context comes from PrivacyConfig.
                    instance.prefs = PrivacyConfig.getContext().getSharedPreferences(PERF_NAME, 0);
                }
            }
        }
        return instance;
    }

    public void setAutoMirror(boolean autoMirror) {
        synchronized (this.lock) {
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putBoolean(KEY_AUTO_MIRROR, autoMirror);
            // apply() updates the in-memory map at once and writes to disk in the background, so a
            // getter called right after this already sees the new value.
            ed.apply();
        }
    }

    public boolean isAutoMirror() {
        boolean value;
        synchronized (this.lock) {
            // Defaults to true, so mirroring is on until the user turns it off.
            value = this.prefs.getBoolean(KEY_AUTO_MIRROR, true);
        }
        return value;
    }

    public void setFlashMode(int flashMode) {
        // The old value is read for the log. This read takes and releases the lock on its own,
        // before the write block below.
        int oldMode = getFlashMode();
        synchronized (this.lock) {
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putInt(KEY_FLASH_MODE, flashMode);
            ed.apply();
        }
        // Logs every call, even when the mode is unchanged, and runs outside the lock. A code
        // outside 0..3 is sent as null; e.g. going from 1 to 3 logs "off" then "torch".
        Analytics.logStringChange("flash_mode", flashModeName(oldMode), flashModeName(flashMode));
    }

    public boolean isWaterMarkEnabled() {
        boolean value;
        synchronized (this.lock) {
            value = this.prefs.getBoolean(KEY_WATERMARK_ENABLED, true);
        }
        return value;
    }

    public void setWaterMarkEnabled(boolean enabled) {
        // Read first so the change check below can compare the old and new values. A never-set key
        // counts as true.
        boolean oldValue = isWaterMarkEnabled();
        synchronized (this.lock) {
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putBoolean(KEY_WATERMARK_ENABLED, enabled);
            ed.apply();
        }
        // Only a real change is logged. Setting true while the stored or default value is already
        // true sends nothing.
        if (oldValue != enabled) {
            Analytics.logBooleanChange("auto_add_watermark", oldValue, enabled);
        }
    }

    public void setWallpaperEnabled(boolean enabled) {
        synchronized (this.lock) {
            this.prefs.edit().putBoolean(KEY_WALLPAPER_ENABLED, enabled).apply();
        }
    }

    public boolean isWallpaperEnabled() {
        boolean value;
        synchronized (this.lock) {
            value = this.prefs.getBoolean(KEY_WALLPAPER_ENABLED, true);
        }
        return value;
    }

    public boolean isScreenshotsEnabled() {
        // The FeatureConfig default is read on each call and only matters while the key has never
        // been written. Once a value is stored, the stored value wins.
        boolean isDefault = FeatureConfig.isScreenshotsEnabledByDefault();
        synchronized (this.lock) {
            return this.prefs.getBoolean(KEY_SCREENSHOTS_ENABLED, isDefault);
        }
    }

    public void setScreenshotsEnabled(boolean enabled) {
        synchronized (this.lock) {
            this.prefs.edit().putBoolean(KEY_SCREENSHOTS_ENABLED, enabled).apply();
        }
    }

    public boolean isResidentNotificationAllowed() {
        // The block flag overrides everything, including a stored true.
        if (FeatureConfig.isResidentNotificationBlocked()) {
            return false;
        }
        boolean isSupported = FeatureConfig.isResidentNotificationSupported();
        // Unsupported devices report false whatever was stored.
        if (!isSupported) {
            return false;
        }
        synchronized (this.lock) {
            // isSupported is always true here, so an unset key reads as allowed.
            return this.prefs.getBoolean(KEY_RESIDENT_NOTIFICATION_ENABLED, isSupported);
        }
    }

    public void setResidentNotificationAllowed(boolean enabled) {
        synchronized (this.lock) {
            this.prefs.edit().putBoolean(KEY_RESIDENT_NOTIFICATION_ENABLED, enabled).apply();
        }
    }

    public void setFirstClickSetting(boolean firstClickSetting) {
        // Goes through the generic setBoolean. The matching getter isFirstClickSetting defaults to
        // true, while getBoolean would default this same key to false.
        setBoolean(KEY_FIRST_CLICK_SETTING, firstClickSetting);
    }

    public boolean isFirstClickSetting() {
        boolean value;
        synchronized (this.lock) {
            value = this.prefs.getBoolean(KEY_FIRST_CLICK_SETTING, true);
        }
        return value;
    }

    /**
     * Writes any key under the shared lock. Pairs with getBoolean, which returns false for a
     * missing key.
     */
    public void setBoolean(String preferenceKey, boolean value) {
        synchronized (this.lock) {
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putBoolean(preferenceKey, value);
            ed.apply();
        }
    }

    public boolean getBoolean(String preferenceKey) {
        boolean value;
        synchronized (this.lock) {
            value = this.prefs.getBoolean(preferenceKey, false);
        }
        return value;
    }

    public int getFlashMode() {
        int value;
        synchronized (this.lock) {
            // flashModeName names 0 "auto", so a fresh install reports auto flash.
            value = this.prefs.getInt(KEY_FLASH_MODE, 0);
        }
        return value;
    }

    public void setCameraSdcardGuide(boolean isFirstTime) {
        synchronized (this.lock) {
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putBoolean(KEY_CAMERA_SDCARD_GUIDE, isFirstTime);
            ed.apply();
        }
    }

    public boolean isCameraSdcardGuide() {
        boolean value;
        synchronized (this.lock) {
            value = this.prefs.getBoolean(KEY_CAMERA_SDCARD_GUIDE, true);
        }
        return value;
    }

    public int getLastFlashMode() {
        int value;
        synchronized (this.lock) {
            // Defaults to 1, which flashModeName names "off".
            value = this.prefs.getInt(KEY_LAST_FLASH_MODE, 1);
        }
        return value;
    }

    public void setCropSetting(CropType cropSetting) {
        CropType oldSetting = getCropSetting();
        synchronized (this.lock) {
            SharedPreferences.Editor ed = this.prefs.edit();
            // A null crop is stored as the empty string, the same default getCropSetting reads, so
            // a cleared setting and a never-set one read back alike.
            String prefValue = cropSetting == null ? "" : cropSetting.toString();
            ed.putString(KEY_CROP_SETTING, prefValue);
            ed.apply();
        }
        // Logging needs both values to be known and different. A first choice or a clear sends no
        // event.
        if (oldSetting != null && cropSetting != null && oldSetting != cropSetting) {
            Analytics.logStringChange("camera_mode", cameraModeName(oldSetting), cameraModeName(cropSetting));
        }
    }

    public CropType getCropSetting() {
        CropType fromString;
        synchronized (this.lock) {
            // Parsing is left to CropType.fromString, which gets the empty string when nothing was
            // stored or null was stored.
            fromString = CropType.fromString(this.prefs.getString(KEY_CROP_SETTING, ""));
        }
        return fromString;
    }

    public void markRecentToolTipShown() {
        synchronized (this.lock) {
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putBoolean(KEY_RECENT_TOOL_TIP, true);
            ed.apply();
        }
    }

    public void setFrontCamera(boolean value) {
        int oldSetting;
        synchronized (this.lock) {
            // isFrontCamera takes the same lock again, which works because Java monitors are
            // reentrant. Reading and writing inside one block ties the old value to this exact
            // write.
            oldSetting = isFrontCamera() ? 1 : 0;
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putBoolean(KEY_FRONT_CAMERA, value);
            ed.apply();
        }
        // Reports the previous facing and the new one when they differ
        int newSetting = value ? 1 : 0;
        // Facing is logged as 1 for front and 0 for back; e.g. leaving the default front camera
        // for the back logs 1 then 0.
        if (oldSetting != newSetting) {
            Analytics.logIntChange("camera_facing", oldSetting, newSetting);
        }
    }

    public boolean isFrontCamera() {
        boolean value;
        synchronized (this.lock) {
            // Front camera is the default when nothing is stored.
            value = this.prefs.getBoolean(KEY_FRONT_CAMERA, true);
        }
        return value;
    }

    public void setCaptureDelaySound(int captureDelaySound) {
        synchronized (this.lock) {
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putInt(KEY_CAMERA_CAPTURE_DELAY_SOUND, captureDelaySound);
            ed.apply();
        }
    }

    public int getCameraCaptureDelaySound() {
        int value;
        synchronized (this.lock) {
            // Defaults to 0 when no delay sound was saved.
            value = this.prefs.getInt(KEY_CAMERA_CAPTURE_DELAY_SOUND, 0);
        }
        return value;
    }

    public void setSaveInSdCard(boolean isSaveInSdCard) {
        synchronized (this.lock) {
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putBoolean(KEY_SAVE_IN_SD_CARD, isSaveInSdCard);
            ed.apply();
        }
    }

    public boolean isSaveInSdCard() {
        boolean value;
        synchronized (this.lock) {
            // Defaults to false when the user has never chosen.
            value = this.prefs.getBoolean(KEY_SAVE_IN_SD_CARD, false);
        }
        return value;
    }

    public int getPictureQuality() {
        int value;
        synchronized (this.lock) {
            // -1 marks a quality that was never chosen. It lies outside the codes 0..2 that
            // pictureQualityName knows.
            value = this.prefs.getInt(KEY_CAMERA_PICTURE_QUALITY, -1);
        }
        return value;
    }

    public void setPictureQuality(int quality) {
        int oldQuality = getPictureQuality();
        synchronized (this.lock) {
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putInt(KEY_CAMERA_PICTURE_QUALITY, quality);
            ed.apply();
        }
        // The first ever choice is not logged because the old value is still -1; e.g. -1 to 0
        // sends nothing, while 0 to 2 logs "high" then "low".
        if (oldQuality != -1 && oldQuality != quality) {
            Analytics.logStringChange("photo_quality", pictureQualityName(oldQuality), pictureQualityName(quality));
        }
    }

    public void setTutFilter(boolean tutFilterFlag) {
        synchronized (this.lock) {
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putBoolean(KEY_TUT_FILTER, tutFilterFlag);
            ed.apply();
        }
    }

    public boolean isTutFilter() {
        boolean value;
        synchronized (this.lock) {
            value = this.prefs.getBoolean(KEY_TUT_FILTER, true);
        }
        return value;
    }

    public void setBaseUri(String uri) {
        synchronized (this.lock) {
            SharedPreferences.Editor ed = this.prefs.edit();
            // Under the Editor contract a null uri removes the key, so getBaseUri then returns the
            // empty string.
            ed.putString(KEY_BASE_URI, uri);
            ed.apply();
        }
    }

    public String getBaseUri() {
        String value;
        synchronized (this.lock) {
            value = this.prefs.getString(KEY_BASE_URI, "");
        }
        return value;
    }

    public int getCurrentMode() {
        int value;
        synchronized (this.lock) {
            value = this.prefs.getInt(KEY_CUR_MODE, 0);
        }
        return value;
    }

    public void setBeautyBackCamera(boolean value) {
        synchronized (this.lock) {
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putBoolean(KEY_BEAUTY_BACK_CAMERA, value);
            ed.apply();
        }
    }

    public void setBeautyFrontCamera(boolean value) {
        synchronized (this.lock) {
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putBoolean(KEY_BEAUTY_FRONT_CAMERA, value);
            ed.apply();
        }
    }

    /**
     * Maps stored quality codes 0, 1 and 2 to their log names. Any other code, including the -1
     * unset marker, gives null.
     */
    public final String pictureQualityName(int pictureQuality) {
        switch (pictureQuality) {
            case 0:
                return "high";
            case 1:
                return "standard";
            case 2:
                return "low";
            default:
                return null;
        }
    }

    /**
     * Maps the flash codes 0..3, as returned by getFlashMode and getLastFlashMode, to log names.
     * Anything else gives null.
     */
    public final String flashModeName(int flashMode) {
        switch (flashMode) {
            case 0:
                return "auto";
            case 1:
                return "off";
            case 2:
                return "on";
            case 3:
                return "torch";
            default:
                return null;
        }
    }

    /**
     * Turns a crop type into its log name. Null, or a type not listed, gives null, and
     * setCropSetting then logs that null as it is.
     */
    public final String cameraModeName(CropType mode) {
        if (mode == null) {
            return null;
        }
        switch (mode) {
            case CROP_TYPE_1_1:
                return "camera_mode_1_1";
            case CROP_TYPE_4_3:
                return "camera_mode_3_4";
            case CROP_TYPE_16_9:
                return "camera_mode_9_16";
            default:
                return null;
        }
    }
}
