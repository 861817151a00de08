/*
 * A plain mutable holder: public fields with their defaults and a getter per field, with no
 * validation, so every view holding the instance sees a write at once. Only touchOwner is private
 * and is read and replaced through its accessors.
 */
package app.data;

import com.elnenor.setting.AppUserMode;

/**
 * State of the camera page that its views read; the page writes it from their callbacks. One
 * touch owner (a view id, 0 for none) is shared by the head view, bottom view and controller.
 */
public class CameraUiConfig {
    public static class PatchConfig {
        public boolean showPatchTip;
    }

    public int albumMode = 1;
    public PatchConfig patchConfig = new PatchConfig();
    public boolean topBar = true;
    public boolean albumHidden;
    public boolean cameraSizeEnabled = true;
    public boolean tipEnabled = true;
    public boolean uiLocked;
    // 0 9:16, 1 3:4, 2 1:1, 4 full
    public int cameraSizeMode = 1;
    // 0 video, 1 photo
    public int captureMode = 1;
    // 0, 1, 2, 3 or 10 seconds
    public int countdownSeconds;
    /**
     * Photo and video flash are separate strings, both starting at "off", so each capture mode
     * keeps its own setting.
     */
    public String flashMode = "off";
    public String videoFlashMode = "off";
    public boolean flashHidden;
    // fast take: flash stays off while it is on
    public boolean flashLocked;
    public boolean fullSizeSupported = true;
    public boolean splitLayout;
    public boolean touchTakeOn;
    public boolean videoCountdownOn;
    public AppUserMode userMode = AppUserMode.female;
    public boolean minimalUi;
    /**
     * setTouchOwner overwrites any current owner without a check; a view that must not take over a
     * touch should compare getTouchOwner with 0 or its own id first.
     */
    private int touchOwner;

    /**
     * Getters return fields directly, so the returned PatchConfig is the shared instance, and
     * changes made through it are seen by every reader.
     */
    public int getAlbumMode() {
        return albumMode;
    }

    public PatchConfig getPatchConfig() {
        return patchConfig;
    }

    public boolean hasTopBar() {
        return topBar;
    }

    public boolean isAlbumHidden() {
        return albumHidden;
    }

    public boolean isCameraSizeEnabled() {
        return cameraSizeEnabled;
    }

    public boolean isTipEnabled() {
        return tipEnabled;
    }

    public boolean isUiLocked() {
        return uiLocked;
    }

    public int getCameraSizeMode() {
        return cameraSizeMode;
    }

    public int getCaptureMode() {
        return captureMode;
    }

    public int getCountdownSeconds() {
        return countdownSeconds;
    }

    public String getFlashMode() {
        return flashMode;
    }

    public String getVideoFlashMode() {
        return videoFlashMode;
    }

    public boolean isFlashHidden() {
        return flashHidden;
    }

    public boolean isFlashLocked() {
        return flashLocked;
    }

    public boolean isFullSizeSupported() {
        return fullSizeSupported;
    }

    public boolean isSplitLayout() {
        return splitLayout;
    }

    public boolean isTouchTakeOn() {
        return touchTakeOn;
    }

    public boolean isVideoCountdownOn() {
        return videoCountdownOn;
    }

    public AppUserMode getUserMode() {
        return userMode;
    }

    public boolean isMinimalUi() {
        return minimalUi;
    }

    public int getTouchOwner() {
        return touchOwner;
    }

    public void setTouchOwner(int id) {
        touchOwner = id;
    }
}
