/*
 * Builds an on-screen keyboard that turns taps into key events sent through keyInjector. It has a
 * top bar of modifier keys with a combination-mode toggle, and two swipeable pages of regular keys
 * with a dot indicator. In combination mode each modifier tap flips its held state in
 * modifierStates and sends state 1 or 0. A regular key tap then sends its own press and release,
 * and releaseModifiers lets every held modifier go; outside that mode a modifier is sent as a
 * single press and release like any key. hostOs picks the labels, the Command key code and the
 * second page's layout, and setHostOS tears down and rebuilds both bar and pages.
 */
package com.ralrorel.stream.ui.keyboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorel.R;

import app.core.ServiceRegistry;
import app.input3.KeyboardUtils;
import app.keyboard.layout.KeyboardRelayoutTask;
import app.keyboard.layout.ResetViewStateTask;
import app.keyboard.layout.SwipeEndTouchListener;
import app.keyboard.layout.SwipeTouchListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

// Handles combined presses of modifier keys and gives all keys one style.
// Shows the Windows or the Mac set of keys according to the host's OS.
public class WinComputerKeyboardView extends LinearLayout {

    public static final int DEFAULT_TAG = 0;

    /**
     * The left-hand Android key codes are used for all three; there is no right-hand variant in
     * this view.
     */
    private static final int MODIFIER_LEFT_CTRL = KeyEvent.KEYCODE_CTRL_LEFT;
    private static final int MODIFIER_SHIFT = KeyEvent.KEYCODE_SHIFT_LEFT;
    private static final int MODIFIER_LEFT_ALT = KeyEvent.KEYCODE_ALT_LEFT;

    /**
     * Held state per modifier code, keyed only by the four codes put in resetModifierStates;
     * insertion order fixes the order in which releaseModifiers sends key-up events.
     */
    public final LinkedHashMap<Integer, Boolean> modifierStates = new LinkedHashMap<>();
    /**
     * Maps each modifier code to its bar view; createModifierKey fills it, refreshKeyStates reads
     * it to draw the held look, and it is cleared before the bar is rebuilt.
     */
    public final LinkedHashMap<Integer, TextView> modifierViews = new LinkedHashMap<>();
    /**
     * Every row of keys across both pages; createKeyPage appends to it and buildKeyPages empties
     * it first.
     */
    public final ArrayList<LinearLayout> keyRows = new ArrayList<>();
    /**
     * Taken once when the view is built; every key event of this view goes through it, with second
     * argument 1 for press and 0 for release, as the press-then-release pairs below show.
     */
    public final KeyboardUtils keyInjector = ServiceRegistry.Companion.get().bus;

    /**
     * One dot per page, in page order; updatePageIndicator colours the one at currentPage.
     */
    public final ArrayList<View> pageDots = new ArrayList<>();
    public final ArrayList<LinearLayout> pageLayouts = new ArrayList<>();
    public LinearLayout modifierRow;
    public LinearLayout pagerContainer;
    public HorizontalScrollView pageScroller;
    public LinearLayout pageContent;
    public CheckBox combinationCheckBox;
    /**
     * Index of the shown page, kept in 0..1 by scrollToPage.
     */
    public int currentPage = 0;
    /**
     * Starts at -1, which no measured width equals.
     */
    public int lastPageWidth = -1;
    public float swipeOffset = 0f;
    public boolean dragging = false;
    /**
     * Mirrors the check box: set by its change listener and forced off by setHostOS.
     */
    public boolean combinationMode = false;

    // 2: macOS host, 3: Windows host
    public int hostOs = 3;


    /**
     * hostOs already holds 3 when initLayout runs, since field initializers run before the
     * constructor body, so a new view always starts with the Windows labels and layout.
     */
    public WinComputerKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public WinComputerKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Builds the shared key look, and the caller adds the listener and layout params; multi-line
     * text with tightened spacing lets two-line labels such as "{\n[" sit in one key.
     */
    public static TextView createKeyView(Context context, String label, int textSizeSp) {
        TextView key = new TextView(context);
        key.setText(label);
        key.setTextColor(0xFFF4F4F6);
        key.setTextSize(textSizeSp);
        key.setGravity(Gravity.CENTER);
        key.setSingleLine(false);
        key.setLineSpacing(0f, 0.92f);
        key.setIncludeFontPadding(false);
        key.setBackgroundResource(R.drawable.bg_keyboard_key_dark);
        key.setClickable(true);
        return key;
    }

    /**
     * Text size follows the weight: weight 2 gives 14sp, while Space and Enter at weight 3 get
     * 12sp.
     */
    public static KeyDef createKeyDef(int keyCode, int weight, String label) {
        // Wide keys use a smaller text size.
        return new KeyDef(label, keyCode, weight, weight > 2 ? 12 : 14);
    }

    /**
     * Changes a view's height only when it differs, so an unchanged height does not call
     * setLayoutParams and request a new layout; a null view or one without params is left alone.
     */
    public static void setViewHeight(int height, View row) {
        if (row == null) {
            return;
        }
        ViewGroup.LayoutParams params = row.getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            row.setLayoutParams(params);
        }
    }

    /**
     * Order matters: modifierRow must exist before buildModifierBar adds to it, and pageContent
     * before buildKeyPages, which returns early while it is null.
     */
    public final void initLayout() {
        setOrientation(VERTICAL);
        setGravity(Gravity.TOP);
        setBackgroundColor(0xFF101114); // dark grey-black background
        setPadding(0, dpToPx(5), 0, 0);

        // Seeds the four modifier codes as released before any modifier view can be tapped.
        resetModifierStates();

        Context context = getContext();
        modifierRow = new LinearLayout(context);
        modifierRow.setOrientation(HORIZONTAL);
        modifierRow.setGravity(Gravity.CENTER_VERTICAL);
        modifierRow.setPadding(dpToPx(34), 0, dpToPx(6), 0);
        buildModifierBar(context);

        // The bar is fixed at 32dp tall, while the pager below takes the remaining height through
        // weight 1.
        LayoutParams modifierParams = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(32));
        addView(modifierRow, modifierParams);

        Context pagerContext = getContext();
        pagerContainer = new LinearLayout(pagerContext);
        pagerContainer.setOrientation(VERTICAL);
        pagerContainer.setPadding(0, dpToPx(6), 0, 0);

        pageScroller = new HorizontalScrollView(pagerContext);
        pageScroller.setFillViewport(true);
        pageScroller.setHorizontalScrollBarEnabled(false);
        pageScroller.setOverScrollMode(OVER_SCROLL_NEVER);
        pageScroller.setOnTouchListener(new SwipeEndTouchListener(this));

        pageContent = new LinearLayout(pagerContext);
        pageContent.setOrientation(HORIZONTAL);
        buildKeyPages();

        // Content wraps its width so the two pages lie side by side and the scroller can move
        // between them.
        pageScroller.addView(pageContent, new HorizontalScrollView.LayoutParams(HorizontalScrollView.LayoutParams.WRAP_CONTENT, HorizontalScrollView.LayoutParams.MATCH_PARENT));
        // Zero height with weight 1 gives the scroller all the height left after the 12dp
        // indicator.
        pagerContainer.addView(pageScroller, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        // Page indicator
        LinearLayout indicatorContainer = new LinearLayout(pagerContext);
        indicatorContainer.setGravity(Gravity.CENTER);
        indicatorContainer.setOrientation(HORIZONTAL);
        // Two dots, to match the two pages buildKeyPages adds and the 0..1 clamp used for paging.
        int pageCount = 2;
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(pagerContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(22), dpToPx(4));
            // Gap only between dots, so the group stays centred.
            if (i != pageCount - 1) {
                params.rightMargin = dpToPx(6);
            }
            indicatorContainer.addView(dot, params);
            pageDots.add(dot);
        }
        // The dots exist now, so they can be coloured for currentPage 0.
        updatePageIndicator();
        pagerContainer.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(12)));
        addView(pagerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public final void buildModifierBar(Context context) {
        // "Combination mode" check box on the left: when checked, a modifier tap toggles its held
        // state; when unchecked, a modifier tap sends a single key press.
        LinearLayout checkRow = new LinearLayout(context);
        checkRow.setOrientation(HORIZONTAL);
        checkRow.setGravity(Gravity.CENTER_VERTICAL);
        checkRow.setPadding(0, 0, 0, 0);

        combinationCheckBox = new CheckBox(context);
        combinationCheckBox.setText("组合键模式");
        combinationCheckBox.setTextColor(0xFFE6E8ED);
        combinationCheckBox.setTextSize(11);
        combinationCheckBox.setChecked(false);
        combinationCheckBox.setGravity(Gravity.CENTER_VERTICAL);
        combinationCheckBox.setIncludeFontPadding(false);
        combinationCheckBox.setPadding(0, 0, 0, 0);
        // The box itself takes no taps; the whole checkRow is the touch target and flips it
        // through setChecked, which runs the change listener below.
        combinationCheckBox.setClickable(false);
        combinationCheckBox.setFocusable(false);
        // setButtonTintList needs API 21, so older devices keep the default box colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            combinationCheckBox.setButtonTintList(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                    new int[]{0xFFFFFFFF, 0xFFE6E8ED}
            ));
        }
        combinationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                combinationMode = isChecked;
                // Leaving combination mode sends key-up for any held modifier, so none stays down
                // on the host.
                if (!isChecked) {
                    releaseModifiers();
                }
                refreshKeyStates();
            }
        });

        checkRow.setClickable(true);
        checkRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                combinationCheckBox.setChecked(!combinationCheckBox.isChecked());
            }
        });
        checkRow.addView(combinationCheckBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // The check box row takes a weighted slot in the bar like a key, giving five equal slots
        // of weight 4.
        addModifierKey(checkRow, true);

        // Labels follow hostOs at build time; a later host change needs the full rebuild done in
        // setHostOS.
        addModifierKey(createModifierKey(context, hostOs == 2 ? "Control" : "Ctrl", MODIFIER_LEFT_CTRL), true);
        addModifierKey(createModifierKey(context, "Shift", MODIFIER_SHIFT), true);
        addModifierKey(createModifierKey(context, hostOs == 2 ? "Option" : "Alt", MODIFIER_LEFT_ALT), true);

        // Windows key (the Command key on a macOS host)
        TextView winKey = createModifierKey(context, hostOs == 2 ? "⌘" : "⊞", getCommandKeyCode());
        // The last slot has no right margin, so the bar ends flush with its padding.
        addModifierKey(winKey, false);
    }

    /**
     * Each bar item gets weight 4 and zero width, so all items share the width equally whatever
     * their labels.
     */
    public final void addModifierKey(View key, boolean hasEndMargin) {
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 4f);
        if (hasEndMargin) {
            params.rightMargin = dpToPx(6);
        }
        modifierRow.addView(key, params);
    }

    /**
     * Makes a modifier key whose tap depends on combinationMode, tags it with its code and records
     * it in modifierViews.
     */
    public final TextView createModifierKey(Context context, String label, int code) {
        TextView key = createKeyView(context, label, 11);
        // The view's tag holds its key code as an Integer.
        key.setTag(Integer.valueOf(code));
        key.setOnClickListener(view -> {
            // Outside combination mode a modifier acts like any key: press, release, and no held
            // state recorded.
            if (!combinationMode) {
                keyInjector.sendKey(code, 1);
                keyInjector.sendKey(code, 0);
                if (view != null) {
                    view.post(new ResetViewStateTask(view));
                }
                return;
            }

            // A missing or false state becomes true and a true one false; e.g. tapping Shift again
            // while it is held (true) gives false and sends its release.
            boolean nextState = !Boolean.TRUE.equals(modifierStates.get(code));
            // Only codes seeded by resetModifierStates are stored, so the map never grows; a code
            // not in it would still be sent down on every tap.
            if (modifierStates.containsKey(code)) {
                modifierStates.put(code, nextState);
            }
            // The press or release goes out at once, so the modifier stays held on the host until
            // it is tapped again or released by releaseModifiers.
            keyInjector.sendKey(code, nextState ? 1 : 0);
            refreshKeyStates();
        });
        modifierViews.put(Integer.valueOf(code), key);
        return key;
    }

    /**
     * Both the key sent and the modifierStates entry depend on hostOs, so the states must be
     * reseeded after it changes.
     */
    private int getCommandKeyCode() {
        return hostOs == 2 ? KeyEvent.KEYCODE_META_LEFT : KeyEvent.KEYCODE_WINDOW;
    }

    /**
     * Clears first, so the command code of a previous host does not linger beside the new one.
     */
    public final void resetModifierStates() {
        modifierStates.clear();
        modifierStates.put(MODIFIER_LEFT_CTRL, false);
        modifierStates.put(MODIFIER_SHIFT, false);
        modifierStates.put(MODIFIER_LEFT_ALT, false);
        modifierStates.put(getCommandKeyCode(), false);
    }

    /**
     * Redraws the bar from state: a key looks selected only while combination mode is on and its
     * code is held, and all keys are dimmed to 0.85 alpha while the mode is off.
     */
    public final void refreshKeyStates() {
        for (java.util.Map.Entry<Integer, TextView> entry : modifierViews.entrySet()) {
            boolean selected = combinationMode && Boolean.TRUE.equals(modifierStates.get(entry.getKey()));
            TextView view = entry.getValue();
            view.setSelected(selected);
            // Clears any pressed look left from the tap that led here.
            view.setPressed(false);
            view.setAlpha(combinationMode ? 1f : 0.85f);
        }
    }

    /**
     * Rebuilds both pages from scratch, with the second page's rows depending on hostOs; the lists
     * are cleared first because createKeyPage appends to keyRows and pageLayouts.
     */
    public final void buildKeyPages() {
        if (pageContent == null) {
            return;
        }

        keyRows.clear();
        pageLayouts.clear();
        pageContent.removeAllViews();

        // Page 0 is the same for both hosts: digits, letters, Backspace, Space and Enter, with
        // each row summing to weight 20.
        pageContent.addView(createKeyPage(getContext(), new KeyRow[]{
                new KeyRow(new KeyDef[]{
                        createKeyDef(KeyEvent.KEYCODE_1, 2, "1"),
                        createKeyDef(KeyEvent.KEYCODE_2, 2, "2"),
                        createKeyDef(KeyEvent.KEYCODE_3, 2, "3"),
                        createKeyDef(KeyEvent.KEYCODE_4, 2, "4"),
                        createKeyDef(KeyEvent.KEYCODE_5, 2, "5"),
                        createKeyDef(KeyEvent.KEYCODE_6, 2, "6"),
                        createKeyDef(KeyEvent.KEYCODE_7, 2, "7"),
                        createKeyDef(KeyEvent.KEYCODE_8, 2, "8"),
                        createKeyDef(KeyEvent.KEYCODE_9, 2, "9"),
                        createKeyDef(KeyEvent.KEYCODE_0, 2, "0")
                }),
                new KeyRow(new KeyDef[]{
                        createKeyDef(KeyEvent.KEYCODE_Q, 2, "Q"),
                        createKeyDef(KeyEvent.KEYCODE_W, 2, "W"),
                        createKeyDef(KeyEvent.KEYCODE_E, 2, "E"),
                        createKeyDef(KeyEvent.KEYCODE_R, 2, "R"),
                        createKeyDef(KeyEvent.KEYCODE_T, 2, "T"),
                        createKeyDef(KeyEvent.KEYCODE_Y, 2, "Y"),
                        createKeyDef(KeyEvent.KEYCODE_U, 2, "U"),
                        createKeyDef(KeyEvent.KEYCODE_I, 2, "I"),
                        createKeyDef(KeyEvent.KEYCODE_O, 2, "O"),
                        createKeyDef(KeyEvent.KEYCODE_P, 2, "P")
                }),
                new KeyRow(new KeyDef[]{
                        createKeyDef(KeyEvent.KEYCODE_A, 2, "A"),
                        createKeyDef(KeyEvent.KEYCODE_S, 2, "S"),
                        createKeyDef(KeyEvent.KEYCODE_D, 2, "D"),
                        createKeyDef(KeyEvent.KEYCODE_F, 2, "F"),
                        createKeyDef(KeyEvent.KEYCODE_G, 2, "G"),
                        createKeyDef(KeyEvent.KEYCODE_H, 2, "H"),
                        createKeyDef(KeyEvent.KEYCODE_J, 2, "J"),
                        createKeyDef(KeyEvent.KEYCODE_K, 2, "K"),
                        createKeyDef(KeyEvent.KEYCODE_L, 2, "L"),
                        createKeyDef(KeyEvent.KEYCODE_DEL, 2, "←")
                }),
                new KeyRow(new KeyDef[]{
                        createKeyDef(KeyEvent.KEYCODE_Z, 2, "Z"),
                        createKeyDef(KeyEvent.KEYCODE_X, 2, "X"),
                        createKeyDef(KeyEvent.KEYCODE_C, 2, "C"),
                        createKeyDef(KeyEvent.KEYCODE_V, 2, "V"),
                        createKeyDef(KeyEvent.KEYCODE_B, 2, "B"),
                        createKeyDef(KeyEvent.KEYCODE_N, 2, "N"),
                        createKeyDef(KeyEvent.KEYCODE_M, 2, "M"),
                        createKeyDef(KeyEvent.KEYCODE_SPACE, 3, "Space"),
                        createKeyDef(KeyEvent.KEYCODE_ENTER, 3, "Enter")
                })
        }), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // Page 1 differs per host: macOS puts shifted symbols on two-line labels, while Windows
        // uses one-line pairs, a different key order and wider Caps and Right keys.
        pageContent.addView(createKeyPage(getContext(), hostOs == 2 ? new KeyRow[]{
                new KeyRow(new KeyDef[]{
                        createKeyDef(KeyEvent.KEYCODE_MINUS, 2, "_\n-"),
                        createKeyDef(KeyEvent.KEYCODE_EQUALS, 2, "+\n="),
                        createKeyDef(KeyEvent.KEYCODE_LEFT_BRACKET, 2, "{\n["),
                        createKeyDef(KeyEvent.KEYCODE_RIGHT_BRACKET, 2, "}\n]"),
                        createKeyDef(KeyEvent.KEYCODE_BACKSLASH, 2, "|\n\\"),
                        createKeyDef(KeyEvent.KEYCODE_SEMICOLON, 2, ":\n;"),
                        createKeyDef(KeyEvent.KEYCODE_APOSTROPHE, 2, "\"\n'"),
                        createKeyDef(KeyEvent.KEYCODE_COMMA, 2, "<\n,"),
                        createKeyDef(KeyEvent.KEYCODE_PERIOD, 2, ">\n."),
                        createKeyDef(KeyEvent.KEYCODE_SLASH, 2, "?\n/")
                }),
                new KeyRow(new KeyDef[]{
                        createKeyDef(KeyEvent.KEYCODE_F1, 2, "F1"),
                        createKeyDef(KeyEvent.KEYCODE_F2, 2, "F2"),
                        createKeyDef(KeyEvent.KEYCODE_F3, 2, "F3"),
                        createKeyDef(KeyEvent.KEYCODE_F4, 2, "F4"),
                        createKeyDef(KeyEvent.KEYCODE_SYSRQ, 2, "PrtScr"),
                        createKeyDef(KeyEvent.KEYCODE_SCROLL_LOCK, 2, "ScrLK"),
                        createKeyDef(KeyEvent.KEYCODE_BREAK, 2, "Pause"),
                        createKeyDef(KeyEvent.KEYCODE_ESCAPE, 2, "Esc"),
                        createKeyDef(KeyEvent.KEYCODE_TAB, 2, "Tab"),
                        createKeyDef(KeyEvent.KEYCODE_GRAVE, 2, "~\n`")
                }),
                new KeyRow(new KeyDef[]{
                        createKeyDef(KeyEvent.KEYCODE_F5, 2, "F5"),
                        createKeyDef(KeyEvent.KEYCODE_F6, 2, "F6"),
                        createKeyDef(KeyEvent.KEYCODE_F7, 2, "F7"),
                        createKeyDef(KeyEvent.KEYCODE_F8, 2, "F8"),
                        createKeyDef(KeyEvent.KEYCODE_INSERT, 2, "Ins"),
                        createKeyDef(KeyEvent.KEYCODE_MOVE_HOME, 2, "Home"),
                        createKeyDef(KeyEvent.KEYCODE_PAGE_UP, 2, "PgUp"),
                        createKeyDef(KeyEvent.KEYCODE_CAPS_LOCK, 2, "Caps"),
                        createKeyDef(KeyEvent.KEYCODE_DPAD_UP, 2, "▲")
                }),
                new KeyRow(new KeyDef[]{
                        createKeyDef(KeyEvent.KEYCODE_F9, 2, "F9"),
                        createKeyDef(KeyEvent.KEYCODE_F10, 2, "F10"),
                        createKeyDef(KeyEvent.KEYCODE_F11, 2, "F11"),
                        createKeyDef(KeyEvent.KEYCODE_F12, 2, "F12"),
                        createKeyDef(KeyEvent.KEYCODE_FORWARD_DEL, 2, "Del"),
                        createKeyDef(KeyEvent.KEYCODE_MOVE_END, 2, "End"),
                        createKeyDef(KeyEvent.KEYCODE_PAGE_DOWN, 2, "PgDn"),
                        createKeyDef(KeyEvent.KEYCODE_DPAD_LEFT, 2, "◀"),
                        createKeyDef(KeyEvent.KEYCODE_DPAD_DOWN, 2, "▼"),
                        createKeyDef(KeyEvent.KEYCODE_DPAD_RIGHT, 2, "▶")
                })
        } : new KeyRow[]{
                new KeyRow(new KeyDef[]{
                        createKeyDef(KeyEvent.KEYCODE_ESCAPE, 2, "Esc"),
                        createKeyDef(KeyEvent.KEYCODE_TAB, 2, "Tab"),
                        createKeyDef(KeyEvent.KEYCODE_GRAVE, 2, "` ~"),
                        createKeyDef(KeyEvent.KEYCODE_MINUS, 2, "- _"),
                        createKeyDef(KeyEvent.KEYCODE_EQUALS, 2, "= +"),
                        createKeyDef(KeyEvent.KEYCODE_LEFT_BRACKET, 2, "[ {"),
                        createKeyDef(KeyEvent.KEYCODE_RIGHT_BRACKET, 2, "] }"),
                        createKeyDef(KeyEvent.KEYCODE_BACKSLASH, 2, "\\ |"),
                        createKeyDef(KeyEvent.KEYCODE_SEMICOLON, 2, "; :"),
                        createKeyDef(KeyEvent.KEYCODE_APOSTROPHE, 2, "' \"")
                }),
                new KeyRow(new KeyDef[]{
                        createKeyDef(KeyEvent.KEYCODE_F1, 2, "F1"),
                        createKeyDef(KeyEvent.KEYCODE_F2, 2, "F2"),
                        createKeyDef(KeyEvent.KEYCODE_F3, 2, "F3"),
                        createKeyDef(KeyEvent.KEYCODE_F4, 2, "F4"),
                        createKeyDef(KeyEvent.KEYCODE_F5, 2, "F5"),
                        createKeyDef(KeyEvent.KEYCODE_F6, 2, "F6"),
                        createKeyDef(KeyEvent.KEYCODE_F7, 2, "F7"),
                        createKeyDef(KeyEvent.KEYCODE_F8, 2, "F8"),
                        createKeyDef(KeyEvent.KEYCODE_COMMA, 2, ", <"),
                        createKeyDef(KeyEvent.KEYCODE_PERIOD, 2, ". >")
                }),
                new KeyRow(new KeyDef[]{
                        createKeyDef(KeyEvent.KEYCODE_F9, 2, "F9"),
                        createKeyDef(KeyEvent.KEYCODE_F10, 2, "F10"),
                        createKeyDef(KeyEvent.KEYCODE_F11, 2, "F11"),
                        createKeyDef(KeyEvent.KEYCODE_F12, 2, "F12"),
                        createKeyDef(KeyEvent.KEYCODE_INSERT, 2, "Ins"),
                        createKeyDef(KeyEvent.KEYCODE_MOVE_HOME, 2, "Home"),
                        createKeyDef(KeyEvent.KEYCODE_PAGE_UP, 2, "PgUp"),
                        createKeyDef(KeyEvent.KEYCODE_SLASH, 2, "/ ?"),
                        createKeyDef(KeyEvent.KEYCODE_DPAD_UP, 2, "Up"),
                        createKeyDef(KeyEvent.KEYCODE_FORWARD_DEL, 2, "Del")
                }),
                new KeyRow(new KeyDef[]{
                        createKeyDef(KeyEvent.KEYCODE_CAPS_LOCK, 3, "Caps"),
                        createKeyDef(KeyEvent.KEYCODE_SYSRQ, 2, "Prt"),
                        createKeyDef(KeyEvent.KEYCODE_SCROLL_LOCK, 2, "Scr"),
                        createKeyDef(KeyEvent.KEYCODE_BREAK, 2, "Pause"),
                        createKeyDef(KeyEvent.KEYCODE_MOVE_END, 2, "End"),
                        createKeyDef(KeyEvent.KEYCODE_PAGE_DOWN, 2, "PgDn"),
                        createKeyDef(KeyEvent.KEYCODE_DPAD_LEFT, 2, "Left"),
                        createKeyDef(KeyEvent.KEYCODE_DPAD_DOWN, 2, "Down"),
                        createKeyDef(KeyEvent.KEYCODE_DPAD_RIGHT, 3, "Right")
                })
        }), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Lays rows top to bottom, one horizontal LinearLayout per KeyRow, and registers the page and
     * its rows in pageLayouts and keyRows.
     */
    public final LinearLayout createKeyPage(Context context, KeyRow[] rowDefs) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(VERTICAL);
        page.setGravity(Gravity.CENTER_VERTICAL);
        // Same side padding as the modifier bar, so both start at the same left edge.
        page.setPadding(dpToPx(34), 0, dpToPx(6), 0);

        for (KeyRow rowDef : rowDefs) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);

            int totalWeight = 0;
            KeyDef[] keyDefs = rowDef.keys;
            for (int i = 0; i < keyDefs.length; i++) {
                KeyDef keyDef = keyDefs[i];
                totalWeight += keyDef.weight;

                // Zero width with weight keyDef.weight, so a key's share is its weight over the
                // row total, e.g. 2 of 20.
                LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, keyDef.weight);
                // No gap after the last key, so the row ends flush with the page padding.
                if (i != keyDefs.length - 1) {
                    keyParams.rightMargin = dpToPx(6);
                }
                TextView keyView = createKeyView(context, keyDef.label, keyDef.textSize);
                keyView.setOnClickListener(new KeyClickListener(this, keyDef.keyCode));
                keyView.setOnTouchListener(new SwipeTouchListener(this));
                row.addView(keyView, keyParams);
            }

            // A row short of the full weight is padded with a blank view.
            final int rowTotalWeight = 20;
            // E.g. the macOS third row on page 1 has nine keys of weight 2, totalling 18, so a
            // blank view of weight 2 fills the end and the keys keep the width they have in full
            // rows; a row over 20 gets no filler and its keys shrink.
            if (totalWeight < rowTotalWeight) {
                int leftoverWeight = rowTotalWeight - totalWeight;
                row.addView(new View(context), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, leftoverWeight));
            }

            // Rows are a fixed 28dp; with CENTER_VERTICAL on the page, spare height is split above
            // and below them.
            LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(28));
            page.addView(row, rowParams);
            keyRows.add(row);
        }

        pageLayouts.add(page);
        return page;
    }

    /**
     * Colours every dot on each call, white for currentPage and grey for the rest, each with a new
     * rounded drawable.
     */
    public final void updatePageIndicator() {
        for (int i = 0; i < pageDots.size(); i++) {
            View dot = pageDots.get(i);
            boolean active = i == currentPage;
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(dpToPx(3));
            drawable.setColor(active ? 0xFFFFFFFF : 0xFF777A80);
            dot.setBackground(drawable);
        }
    }

    /**
     * Needs a measured width: before layout the width is 0, so the call does nothing and
     * currentPage stays as it was. The page is clamped to 0..1, e.g. page 5 becomes 1, and on a
     * 1080px scroller page 1 scrolls to x=1080.
     */
    public final void scrollToPage(int page, boolean animated) {
        if (pageScroller == null) {
            return;
        }

        int width = pageScroller.getWidth();
        if (width <= 0) {
            return;
        }

        int safePage = Math.max(0, Math.min(1, page));
        currentPage = safePage;
        if (animated) {
            pageScroller.smoothScrollTo(safePage * width, 0);
        } else {
            pageScroller.scrollTo(safePage * width, 0);
        }
        updatePageIndicator();
    }

    /**
     * A size change posts a KeyboardRelayoutTask, so it runs after this callback returns rather
     * than inside it.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new KeyboardRelayoutTask(this));
    }

    /**
     * Only visibility changes of this view itself, not of an ancestor, post a relayout.
     */
    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && visibility == VISIBLE) {
            post(new KeyboardRelayoutTask(this));
        }
    }

    /**
     * Converts dp times a scale factor to whole pixels, rounding to nearest and never going below
     * 1; e.g. 0.1dp at scale 1 and density 1 gives 0.6, which truncates to 0 and is raised to 1.
     */
    public final int scaledPixels(float baseSizeDp, float scale) {
        float density = getResources().getDisplayMetrics().density;
        return Math.max(1, (int) (baseSizeDp * scale * density + 0.5f));
    }

    /**
     * Rounds to nearest by adding 0.5 before truncating, e.g. 5dp at density 2.75 is 13.75, giving
     * 14px; unlike scaledPixels it can return 0.
     */
    public final int dpToPx(float valueDp) {
        return (int) (valueDp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A swipe counts once its distance passes the larger of 12dp and 2% of the scroller width;
     * e.g. at density 3 and width 1080 that is 36px against 22px, so a dx of -50 passes, and with
     * no measured width no swipe counts.
     */
    public final boolean isSwipeBeyondThreshold(float dx) {
        if (pageScroller == null) {
            return false;
        }
        int width = pageScroller.getWidth();
        if (width <= 0) {
            return false;
        }
        int threshold = Math.max(dpToPx(12), (int) (width * 0.02f + 0.5f));
        return Math.abs(dx) > threshold;
    }

    /**
     * Ends a swipe by snapping to a page: past the threshold it moves one page from the nearest,
     * with negative dx (finger moved left) going forward; otherwise it springs back to the nearest
     * page. E.g. scrollX 300 of width 1000 with dx -60 and a 36px threshold gives nearest 0,
     * target 1.
     */
    public static void settleScroll(WinComputerKeyboardView view, float dx) {
        if (view.pageScroller == null) {
            return;
        }
        if (view.isSwipeBeyondThreshold(dx)) {
            // Clamped again, since nearest 1 plus 1, or 0 minus 1, falls outside the two pages.
            int target = view.getNearestPage() + (dx < 0 ? 1 : -1);
            view.scrollToPage(Math.max(0, Math.min(1, target)), true);
        } else {
            view.scrollToPage(view.getNearestPage(), true);
        }
    }

    /**
     * Rounds the scroll position to the closest page by adding half a width before the integer
     * divide: with width 1000, scrollX 499 gives 0 and scrollX 500 gives 1. It falls back to
     * currentPage when there is no measured width.
     */
    private int getNearestPage() {
        if (pageScroller == null) {
            return currentPage;
        }
        int width = pageScroller.getWidth();
        if (width <= 0) {
            return currentPage;
        }
        int scrollX = pageScroller.getScrollX();
        return Math.max(0, Math.min(1, (scrollX + width / 2) / width));
    }

    /**
     * Key-up goes out first for each held code, in map order, and states are cleared only
     * afterwards, since clearing first would lose which keys to release; with nothing held it only
     * redraws the bar.
     */
    public final void releaseModifiers() {
        for (java.util.Map.Entry<Integer, Boolean> entry : modifierStates.entrySet()) {
            if(Boolean.TRUE.equals(entry.getValue())) {
                keyInjector.sendKey(entry.getKey(), 0);
            }
        }
        // Values are reset over a copy of the key set, and the set of codes stays the same.
        ArrayList<Integer> keys = new ArrayList<>(modifierStates.keySet());
        for (Integer code : keys) {
            modifierStates.put(code, false);
        }
        refreshKeyStates();
    }

    /**
     * Switches the host OS (2 is macOS, anything else Windows) and rebuilds modifier bar and pages.
     */
    public void setHostOS(int hostOs) {
        // Any value but 2 maps to 3, e.g. 0 or 5 become Windows; setting the current host again
        // returns without rebuilding.
        int newHost = (hostOs == 2) ? 2 : 3;
        if (this.hostOs == newHost) {
            return;
        }
        // All modifiers are released before switching.
        releaseModifiers();
        // The release must come before resetModifierStates below clears the held states, or held
        // modifiers would never get a key-up.
        this.hostOs = newHost;
        if (modifierRow != null) {
            // The new bar's check box is built unchecked, which matches combinationMode forced off
            // here.
            combinationMode = false;
            modifierRow.removeAllViews();
            // Old views are dropped from the map before buildModifierBar adds new ones, so
            // refreshKeyStates touches only the visible bar.
            modifierViews.clear();
            // Reseeds modifierStates so the command entry uses the new host's code.
            resetModifierStates();
            buildModifierBar(getContext());
            refreshKeyStates();
        }
        // The key pages are rebuilt whole, their layout following hostOs.
        buildKeyPages();
        // Posts a relayout, as after a size or visibility change, so it runs once this call has
        // returned.
        post(new KeyboardRelayoutTask(this));
    }

    /**
     * Immutable description of one key: label text, the code sent, its width weight out of 20 per
     * row, and text size in sp.
     */
    public static final class KeyDef {
        public final String label;
        public final int keyCode;
        public final int weight;
        public final int textSize;

        public KeyDef(String label, int keyCode, int weight, int textSize) {
            this.label = label;
            this.keyCode = keyCode;
            this.weight = weight;
            this.textSize = textSize;
        }
    }

    /**
     * One row of keys in left-to-right order; createKeyPage pads it to weight 20.
     */
    public static final class KeyRow {
        public final KeyDef[] keys;

        public KeyRow(KeyDef[] keys) {
            this.keys = keys;
        }
    }
}
