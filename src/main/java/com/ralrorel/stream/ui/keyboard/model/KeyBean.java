/*
 * Holds the saved settings of one on-screen key: its type, id, position and size as screen
 * fractions, opacity, size level, label, and a comma-separated list of hot-key codes. It also
 * holds touch state marked transient, so serializers that honour the modifier skip it. The hot-key
 * methods keep hotKey and name in step: addHotKey appends a code and a "+name" part, removeHotKey
 * drops the last of each, and canAddHotKey caps the list at four codes. Position and size setters
 * round to two decimals, and the View-based overloads turn a view's pixel geometry into those
 * fractions. Getters for alpha, press mode, size and auto-hide fall back to defaults when the
 * stored value is null or out of range.
 */
package com.ralrorel.stream.ui.keyboard.model;

import android.view.View;
import android.widget.TextView;

import java.text.MessageFormat;

public class KeyBean {
    public static final String PRESS_MODE_CLICK = "click";
    public static final String PRESS_MODE_LOCK = "lock";
    public static final String PRESS_MODE_MOVABLE = "movable";
    /**
     * Key type
     */
    private int type;
    /**
     * Key id
     */
    private int id;
    /**
     * Key title
     */
    private String title;
    /**
     * Position
     */
    private float x;
    private float y;
    /**
     * Size
     */
    private float w;
    private float h;
    /**
     * Background image name
     */
    private String bgName;

    /**
     * Opacity
     */
    private Integer alpha = 100;
    /**
     * Name shown on the button
     */
    private String name;
    /**
     * Key size level
     */
    private Integer size = 5;
    /**
     * Key combination mapping
     */
    private String hotKey;

    /**
     * Boxed so a missing value can be stored; isFollowAutoHide treats null as true.
     */
    private Boolean followAutoHide = true;
    /**
     * Both the setter and the getter map any string other than lock or movable to click.
     */
    private String pressMode = PRESS_MODE_CLICK;
    /**
     * Runtime touch state, not part of the saved key and not carried over by the copy constructor.
     */
    private transient boolean lockedPressed;
    private transient float runtimeLastTouchX;
    private transient float runtimeLastTouchY;
    private transient boolean gestureStartedLocked;

    public KeyBean() {

    }

    public KeyBean(int type) {
        this.type = type;
    }

    public KeyBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public KeyBean(int type, String bgName, String name) {
        this.type = type;
        this.bgName = bgName;
        this.name = name;
    }

    /**
     * Copies the persisted fields only, so in the copy the transient touch fields start at false
     * and 0.
     */
    public KeyBean(KeyBean keyBean) {
        type = keyBean.type;
        id = keyBean.id;
        title = keyBean.title;
        x = keyBean.x;
        y = keyBean.y;
        w = keyBean.w;
        h = keyBean.h;
        bgName = keyBean.bgName;
        name = keyBean.name;
        size = keyBean.size;
        alpha = keyBean.alpha;
        hotKey = keyBean.hotKey;
        followAutoHide = keyBean.followAutoHide;
        pressMode = keyBean.pressMode;
    }

    public KeyBean(String name) {
        this.name = name;
    }

    /**
     * The first call sets the code list and the label, and later calls append to both. For
     * example, addHotKey(59, "Shift") then addHotKey(29, "A") gives hotKey "59,29", and name and
     * title "Shift+A". It does not check canAddHotKey itself.
     */
    public void addHotKey(int keyCode, String keyName) {
        if (hotKey == null) {
            hotKey = String.valueOf(keyCode);
            name = keyName;
            title = keyName;
        } else {
            hotKey = hotKey + MessageFormat.format(",{0}", keyCode);
            name = name + MessageFormat.format("+{0}", keyName);
            title = name;
        }
    }

    /**
     * Counts the comma-separated codes and allows another one only while there are fewer than
     * four. For example, "1,2,3" has 3 entries and returns true, while "1,2,3,4" returns false.
     */
    public boolean canAddHotKey() {
        if (hotKey == null) {
            return true;
        }

        int size = hotKey.split(",").length;
        return size < 4;
    }

    /**
     * True only when at least two codes are stored, which is the case where removeHotKey can drop
     * one and keep the rest.
     */
    public boolean canRemoveHotKey() {
        return hotKey != null && hotKey.contains(",");
    }

    /**
     * Clears the codes, name and title together, so the key has no binding and no label.
     */
    public void cancel() {
        this.hotKey = null;
        this.name = null;
        this.title = null;
    }

    public void clear() {
    }

    /**
     * Clamps to the range 0..100 and treats null as fully opaque. For example, 150 gives 100 and
     * -5 gives 0.
     */
    public int getAlpha() {
        if (alpha == null) {
            return 100;
        }

        if (alpha < 0) {
            return 0;
        }

        return Math.min(alpha, 100);
    }

    public String getBgName() {
        return bgName;
    }

    public float getH() {
        return h;
    }

    public String getHotKey() {
        return hotKey;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns a stored lock or movable mode unchanged, and click for null or any other value.
     */
    public String getPressMode() {
        if (PRESS_MODE_LOCK.equals(pressMode) || PRESS_MODE_MOVABLE.equals(pressMode)) {
            return pressMode;
        }
        return PRESS_MODE_CLICK;
    }

    public float getRuntimeLastTouchX() {
        return runtimeLastTouchX;
    }

    public float getRuntimeLastTouchY() {
        return runtimeLastTouchY;
    }

    /**
     * A null size reads as 0, although a new bean starts with 5.
     */
    public int getSize() {
        if (this.size == null) {
            return 0;
        }
        return this.size;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public float getW() {
        return w;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * Only an explicit false turns auto-hide off; null counts as true.
     */
    public boolean isFollowAutoHide() {
        return followAutoHide == null || followAutoHide;
    }

    public boolean isGestureStartedLocked() {
        return gestureStartedLocked;
    }

    public boolean isLockedPressed() {
        return lockedPressed;
    }

    /**
     * With two or more codes it drops the last code and the last "+part" of the name, for example
     * "59,29"/"Shift+A" becomes "59"/"Shift". With a single code it clears both. In either branch
     * title is then set to match name.
     */
    public void removeHotKey() {
        if (canRemoveHotKey()) {
            hotKey = hotKey.substring(0, hotKey.lastIndexOf(","));
            name = name.substring(0, name.lastIndexOf("+"));
        } else {
            hotKey = null;
            name = null;
        }
        title = name;
    }

    public void setAlpha(Integer alpha) {
        this.alpha = alpha;
    }

    public void setBgName(String bgName) {
        this.bgName = bgName;
    }

    public void setFollowAutoHide(Boolean followAutoHide) {
        this.followAutoHide = followAutoHide;
    }

    public void setGestureStartedLocked(boolean gestureStartedLocked) {
        this.gestureStartedLocked = gestureStartedLocked;
    }

    /**
     * Derives the height from the stored width times the view's height/width ratio, so h uses the
     * same width-fraction units as w. For example, w 0.1 and a view of 200x100 give a ratio of 0.5
     * and h 0.05. Call it after the width is set.
     */
    public void setH(View view) {
        float ratio = 1f * view.getHeight() / view.getWidth();
        setH(getW() * ratio);
    }

    public void setH(float h) {
        // Rounds to two decimals. For example, 0.12345 becomes 12.345, which rounds to 12 and
        // gives 0.12.
        this.h = (float) (Math.round(h * 100) / 100.0);
    }

    public void setHotKey(String hotKey) {
        this.hotKey = hotKey;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLockedPressed(boolean lockedPressed) {
        this.lockedPressed = lockedPressed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPressMode(String pressMode) {
        if (PRESS_MODE_LOCK.equals(pressMode) || PRESS_MODE_MOVABLE.equals(pressMode)) {
            this.pressMode = pressMode;
            return;
        }
        this.pressMode = PRESS_MODE_CLICK;
    }

    public void setRuntimeLastTouchX(float runtimeLastTouchX) {
        this.runtimeLastTouchX = runtimeLastTouchX;
    }

    public void setRuntimeLastTouchY(float runtimeLastTouchY) {
        this.runtimeLastTouchY = runtimeLastTouchY;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    /**
     * Copies the text of a TextView; any other kind of view leaves the title as it was.
     */
    public void setTitle(View view) {
        if (view instanceof TextView) {
            setTitle(((TextView) view).getText().toString());
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setW(float w) {
        this.w = (float) (Math.round(w * 100) / 100.0);
    }

    /**
     * Stores the view width as a fraction of the given width. For example, 192 / 1920 gives 0.1.
     */
    public void setW(View view, int width) {
        float w = 1f * view.getWidth() / width;
        setW(w);
    }

    public void setX(float x) {
        this.x = (float) (Math.round(x * 100) / 100.0);
    }

    /**
     * Stores the translations as fractions of the given width and height. For example,
     * translationX 960 with width 1920 gives x 0.5.
     */
    public void setXAndY(View view, int width, int height) {
        float x = view.getTranslationX() / width;
        float y = view.getTranslationY() / height;

        setX(x);
        setY(y);
    }

    public void setY(float y) {
        this.y = (float) (Math.round(y * 100) / 100.0);
    }

}
