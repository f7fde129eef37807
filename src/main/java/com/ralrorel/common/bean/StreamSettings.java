/*
 * Holds streaming preferences as numbered modes and flags: input mode, video resolution, quality,
 * display and frame-rate modes, pointer speed, keyboard opacity, touchpad tips and haptic
 * feedback. The class only stores values; it checks no ranges, and the meaning of each mode number
 * is left to its callers. Both booleans have an is and a get accessor that return the same field.
 */
package com.ralrorel.common.bean;

public class StreamSettings {
    /**
     * Boxed so the default constructor can leave it null.
     */
    private Long id;
    // input mode
    private int inputMode;
    // resolution
    private int videoResolutionMode;
    // video quality
    private int videoQualityMode;
    // display mode
    private int videoDisplayMode;
    // frame rate
    private int videoFrameRateMode;
    // pointer speed
    private int pointerSpeedLevel;
    /**
     * Stored as given; nothing limits it to the range 0 to 100.
     */
    private int keyboardOpacityPercent;
    private boolean touchpadTipsEnabled;
    // vibration
    private boolean hapticFeedbackEnabled;

    /**
     * Defaults: inputMode 1002, every other int 0, touchpadTipsEnabled true; hapticFeedbackEnabled
     * is not assigned, so it keeps the Java default false.
     */
    public StreamSettings(){
        id=null;
        inputMode=1002;
        videoResolutionMode=0;
        videoQualityMode=0;
        videoDisplayMode=0;
        videoFrameRateMode=0;
        pointerSpeedLevel=0;
        keyboardOpacityPercent=0;
        touchpadTipsEnabled = true;
    }

    /**
     * The last two parameters take hapticFeedbackEnabled before touchpadTipsEnabled, the reverse
     * of the field declarations, and both are boolean, so swapped arguments still compile.
     */
    public StreamSettings(Long id, int inputMode, int videoResolutionMode, int videoQualityMode, int videoDisplayMode, int videoFrameRateMode, int pointerSpeedLevel, int keyboardOpacityPercent, boolean hapticFeedbackEnabled,  boolean touchpadTipsEnabled) {
        this.id = id;
        this.inputMode = inputMode;
        this.videoResolutionMode = videoResolutionMode;
        this.videoQualityMode = videoQualityMode;
        this.videoDisplayMode = videoDisplayMode;
        this.videoFrameRateMode = videoFrameRateMode;
        this.pointerSpeedLevel = pointerSpeedLevel;
        this.keyboardOpacityPercent=keyboardOpacityPercent;
        this.hapticFeedbackEnabled = hapticFeedbackEnabled;
        this.touchpadTipsEnabled = touchpadTipsEnabled;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getInputMode() {
        return inputMode;
    }

    public void setInputMode(int inputMode) {
        this.inputMode = inputMode;
    }


    public int getVideoResolutionMode() {
        return videoResolutionMode;
    }

    public void setVideoResolutionMode(int videoResolutionMode) {
        this.videoResolutionMode = videoResolutionMode;
    }

    public int getVideoQualityMode() {
        return videoQualityMode;
    }

    public void setVideoQualityMode(int videoQualityMode) {
        this.videoQualityMode = videoQualityMode;
    }

    public int getVideoDisplayMode() {
        return videoDisplayMode;
    }

    public void setVideoDisplayMode(int videoDisplayMode) {
        this.videoDisplayMode = videoDisplayMode;
    }

    public int getVideoFrameRateMode() {
        return videoFrameRateMode;
    }

    public void setVideoFrameRateMode(int videoFrameRateMode) {
        this.videoFrameRateMode = videoFrameRateMode;
    }

    public int getPointerSpeedLevel() {
        return pointerSpeedLevel;
    }

    public void setPointerSpeedLevel(int pointerSpeedLevel) {
        this.pointerSpeedLevel = pointerSpeedLevel;
    }

    public int getKeyboardOpacityPercent() {
        return keyboardOpacityPercent;
    }

    public void setKeyboardOpacityPercent(int keyboardOpacityPercent) {
        this.keyboardOpacityPercent = keyboardOpacityPercent;
    }

    /**
     * Returns the same field as isHapticFeedbackEnabled.
     */
    public boolean getHapticFeedbackEnabled(){
        return this.hapticFeedbackEnabled;
    }
    public void setHapticFeedbackEnabled(boolean enabled){
        this.hapticFeedbackEnabled = enabled;
    }

    public boolean isTouchpadTipsEnabled() {
        return touchpadTipsEnabled;
    }

    /**
     * Same value as isTouchpadTipsEnabled; the two accessors exist side by side.
     */
    public boolean getTouchpadTipsEnabled() {
        return touchpadTipsEnabled;
    }

    public void setTouchpadTipsEnabled(boolean touchpadTipsEnabled) {
        this.touchpadTipsEnabled = touchpadTipsEnabled;
    }

    public boolean isHapticFeedbackEnabled() {
        return hapticFeedbackEnabled;
    }
}
