/*
 * Holds one keyboard plan: a type, a title, the list of KeyBeans, and optional mouse-rocker and
 * display settings. Those settings are kept as boxed values so that unset ones stay null, and the
 * getters supply defaults for them. The static factories all build the bean through KeyboardUtils,
 * starting from a given plan index, from imported JSON, or from the repository's fallback index.
 * copy returns an independent bean whose key list holds a new KeyBean for each key.
 */
package com.ralrorel.stream.ui.keyboard.model;

import com.ralrorel.common.bean.KeyboardPlanIndex;

import java.util.ArrayList;
import java.util.List;

import app.input3.KeyboardUtils;
import app.keyboard.plan.KeyboardPlanRepository;

public class KeyboardBean {

    /**
     * Null means the setting is unset; each getter maps null to its own default.
     */
    Boolean autoHideVirtualKeys;
    Boolean disableGameClick;
    Boolean disableZoom;
    Float mouseRockerXSensitivity;
    Float mouseRockerYSensitivity;
    Integer mouseRockerControlArea;
    Integer mouseMoveMode;
    int type;
    /**
     * Title
     */
    String title;
    /**
     * Keys
     */
    List<KeyBean> keys;

    public KeyboardBean() {
    }

    public KeyboardBean(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public static KeyboardBean get(KeyboardPlanIndex index) {
        return KeyboardUtils.buildKeyboardBean(index);
    }

    /**
     * Imports the JSON through the plan repository and builds the bean from what the import
     * returns.
     */
    public static KeyboardBean getBeanfromJson(String json) {
        return KeyboardUtils.buildKeyboardBean(KeyboardPlanRepository.importCloudPlans(json));
    }

    /**
     * Builds the bean from the repository's fallback plan index.
     */
    public static KeyboardBean getGamepad() {
        return KeyboardUtils.buildKeyboardBean(KeyboardPlanRepository.findFallbackIndex());
    }

    /**
     * The boxed settings are shared values, while each key is duplicated through the KeyBean copy
     * constructor, so editing the copy's keys leaves this bean unchanged. A null key list stays
     * null in the copy, and transient key touch state is not copied.
     */
    public KeyboardBean copy() {
        KeyboardBean copy = new KeyboardBean();
        copy.type = type;
        copy.title = title;
        copy.mouseRockerXSensitivity = mouseRockerXSensitivity;
        copy.mouseRockerYSensitivity = mouseRockerYSensitivity;
        copy.mouseRockerControlArea = mouseRockerControlArea;
        copy.mouseMoveMode = mouseMoveMode;
        copy.disableGameClick = disableGameClick;
        copy.disableZoom = disableZoom;
        copy.autoHideVirtualKeys = autoHideVirtualKeys;
        if (keys != null) {
            List<KeyBean> keyBeans = new ArrayList<>();
            for (KeyBean key : keys) {
                keyBeans.add(new KeyBean(key));
            }
            copy.keys = keyBeans;
        }
        return copy;
    }

    /**
     * Returns the stored list itself, so changes made to it affect this bean.
     */
    public List<KeyBean> getKeys() {
        return keys;
    }

    public int getMouseMoveMode() {
        // Unset reads as 0; use hasMouseMoveMode to tell unset apart from an explicit 0.
        return mouseMoveMode == null ? 0 : mouseMoveMode;
    }

    public int getMouseRockerControlArea() {
        // Unset reads as 1.
        return mouseRockerControlArea == null ? 1 : mouseRockerControlArea;
    }

    public float getMouseRockerXSensitivity() {
        // Null or non-positive values read as 1. For example, -0.5 gives 1f.
        return mouseRockerXSensitivity == null || mouseRockerXSensitivity <= 0 ? 1f : mouseRockerXSensitivity;
    }

    public float getMouseRockerYSensitivity() {
        return mouseRockerYSensitivity == null || mouseRockerYSensitivity <= 0 ? 1f : mouseRockerYSensitivity;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean hasMouseMoveMode() {
        return mouseMoveMode != null;
    }

    public boolean isAutoHideVirtualKeys() {
        // Null reads as false here, unlike KeyBean.isFollowAutoHide, where null reads as true.
        return autoHideVirtualKeys != null && autoHideVirtualKeys;
    }

    public boolean isDisableGameClick() {
        return disableGameClick != null && disableGameClick;
    }

    public boolean isDisableZoom() {
        return disableZoom != null && disableZoom;
    }

    public void setAutoHideVirtualKeys(Boolean autoHideVirtualKeys) {
        this.autoHideVirtualKeys = autoHideVirtualKeys;
    }

    public void setDisableGameClick(Boolean disableGameClick) {
        this.disableGameClick = disableGameClick;
    }

    public void setDisableZoom(Boolean disableZoom) {
        this.disableZoom = disableZoom;
    }

    public void setKeys(List<KeyBean> keys) {
        this.keys = keys;
    }

    public void setMouseMoveMode(Integer mouseMoveMode) {
        this.mouseMoveMode = mouseMoveMode;
    }

    public void setMouseRockerControlArea(Integer mouseRockerControlArea) {
        this.mouseRockerControlArea = mouseRockerControlArea;
    }

    public void setMouseRockerXSensitivity(Float mouseRockerXSensitivity) {
        this.mouseRockerXSensitivity = mouseRockerXSensitivity;
    }

    public void setMouseRockerYSensitivity(Float mouseRockerYSensitivity) {
        this.mouseRockerYSensitivity = mouseRockerYSensitivity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
