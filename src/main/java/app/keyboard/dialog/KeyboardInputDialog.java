/*
 * Full-screen dialog for typing through either the system soft keyboard (IME mode) or an on-screen
 * computer keyboard view, chosen with two tabs and the "show_win_keyboard" argument. setupViews
 * finds the views, installs listeners and posts the first switchKeyboardMode call.
 * switchKeyboardMode sets winKeyboardShown and resizes and shows the views for the chosen mode. In
 * IME mode, InputWatcher forwards each edit of the text field as key combinations or as text and
 * then clears the field. KeyboardLayoutListener records the soft keyboard height in the static
 * lastKeyboardHeight, which later sizes the computer keyboard. Closing goes through dismissPanel,
 * which animates the panel out before DismissTask dismisses the dialog.
 */
package app.keyboard.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralrorel.R;
import com.ralrorel.stream.StreamClientImpl;
import com.ralrorel.stream.StreamController;
import com.ralrorel.stream.ui.keyboard.WinComputerKeyboardView;

import app.input3.KeyboardUtils;
import app.keyboard.layout.KeyboardRelayoutTask;
import app.screen.KeyboardUtil;
import settings.SettingsCache;
import keymap.CharCombinationTable;
import ui.base.BaseDialogFragment;
import gesture.TouchGestureDetector;

import java.util.HashMap;
import java.util.List;

public final class KeyboardInputDialog extends BaseDialogFragment {
    /**
     * Action values passed to sendKey and sendKeyEvent: 1 for a press and 0 for a release.
     */
    private static final int KEY_DOWN = 1;
    private static final int KEY_UP = 0;
    private static final int FOCUS_RETRY_DELAY_MS = 80;
    /**
     * Static, so the last measured soft keyboard height outlives this dialog and sizes the
     * computer keyboard of later dialogs too. It is in pixels and only ever set to a value clamped
     * to 160–260 dp; 0 means nothing has been measured yet.
     */
    public static int lastKeyboardHeight;
    public final KeyboardUtils keyEventSender = new KeyboardUtils();
    public EditText inputText;
    public View inputLayout;
    public KeyboardLayoutListener layoutListener;
    public View keyboardPanel;
    public View keyboardContent;
    public View imeContainer;
    public View tabGroup;
    public TextView imeTab;
    public TextView winKeyboardTab;
    public View imeTabIndicator;
    public View winKeyboardTabIndicator;
    public WinComputerKeyboardView winKeyboard;
    public final TouchGestureDetector touchGestureDetector = new TouchGestureDetector();
    /**
     * True while computer keyboard mode is active; the layout listener and ImeFocusTask read it
     * and leave the panel and focus alone in that mode.
     */
    public boolean winKeyboardShown = false;
    public View closeButton;
    /**
     * Set by dismissPanel and never reset in this class, so the close animation and dismiss start
     * at most once per instance.
     */
    public boolean dismissing = false;

    public KeyboardInputDialog() {
        this.layoutRes = R.layout.dialog_input;
        this.themeRes = R.style.keyboard_plan_fullscreen_dialog;
    }

    /**
     * Makes the window cover the whole screen with no dimming, no padding and no window animation,
     * with system bars hidden in sticky immersive mode. It is applied in onCreateDialog,
     * setupViews and onStart. A null window is ignored.
     */
    public static void configureWindow(Window window) {
        if (window == null) return;
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.START | Gravity.BOTTOM;
        attributes.windowAnimations = 0;
        window.setAttributes(attributes);
    }

    /**
     * Finds the dialog under the tag showDialog gives it, the class's simple name.
     */
    public static KeyboardInputDialog findFragment(FragmentActivity activity) {
        if (activity == null) {
            return null;
        }
        Fragment findFragmentByTag = activity.getSupportFragmentManager().findFragmentByTag(KeyboardInputDialog.class.getSimpleName());
        if (findFragmentByTag instanceof KeyboardInputDialog) {
            return (KeyboardInputDialog) findFragmentByTag;
        }
        return null;
    }

    /**
     * Accepts a pixel count or MATCH_PARENT/WRAP_CONTENT. It does nothing when the view or its
     * layout params are missing or the height already matches, so repeated mode switches do not
     * request needless layouts.
     */
    public static void setViewHeight(int height, View view) {
        if (view == null) return;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null || layoutParams.height == height) return;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        configureWindow(window);
        return dialog;
    }

    @Override
    public final void setupViews() {
        Dialog dialog = alertDialog;
        if (dialog != null) configureWindow(dialog.getWindow());

        final Bundle arguments = getArguments();
        // A missing arguments bundle falls back to an empty one, so the dialog then starts in IME
        // mode.
        final boolean showWinKeyboard = (arguments == null ? new Bundle() : arguments)
                .getBoolean("show_win_keyboard", false);
        inputText = (EditText) findView(R.id.input_content);
        // In computer keyboard mode the field is made unfocusable, so tapping it cannot bring up
        // the soft keyboard. switchKeyboardMode makes it focusable again when IME mode is chosen.
        boolean nofocus = !showWinKeyboard;
        inputText.setFocusable(nofocus);
        inputText.setFocusableInTouchMode(nofocus);
        if (!showWinKeyboard) {
            inputText.requestFocus();
        }
        inputText.addTextChangedListener(inputWatcher);

        inputLayout = findView(R.id.input_layout);
        keyboardPanel = findView(R.id.keyboard_panel);
        keyboardContent = findView(R.id.keyboard_content);
        imeContainer = findView(R.id.ime_container);
        tabGroup = findView(R.id.keyboard_tab_group);
        imeTab = (TextView) findView(R.id.tab_ime);
        winKeyboardTab = (TextView) findView(R.id.tab_win_keyboard);
        imeTabIndicator = findView(R.id.tab_ime_indicator);
        winKeyboardTabIndicator = findView(R.id.tab_win_keyboard_indicator);
        closeButton = findView(R.id.keyboard_close);
        winKeyboard = (WinComputerKeyboardView) findView(R.id.win_keyboard);

        // Registered only once per view; onDestroyView removes it and clears the field, so a
        // recreated view can register again.
        if (inputLayout != null && layoutListener == null) {
            layoutListener = new KeyboardLayoutListener(this);
            inputLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        updateTabWidth();
        // Touches on the panel, the computer keyboard, the input layout and the field all go to
        // the one shared gesture detector, so a swipe on any of them closes the panel.
        if (keyboardPanel != null) {
            keyboardPanel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    return handleTouch(KeyboardInputDialog.this, motionEvent);
                }
            });
        }
        if (winKeyboard != null) {
            winKeyboard.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    return handleTouch(KeyboardInputDialog.this, motionEvent);
                }
            });
        }
        inputLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                return handleTouch(KeyboardInputDialog.this, motionEvent);
            }
        });
        inputText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                return handleTouch(KeyboardInputDialog.this, motionEvent);
            }
        });

        // Posted to the field's queue, so the starting mode is applied after setupViews has
        // returned rather than during it.
        inputText.post(new Runnable() {
            @Override
            public final void run() {
                switchKeyboardMode(KeyboardInputDialog.this, showWinKeyboard);
            }
        });
        alertDialog.setCanceledOnTouchOutside(true);
        // A tap on the bare input layout closes the panel through the same animated path as the
        // close button and the back key.
        inputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismissPanel();
            }
        });

        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Send, Done and a raw key-down with code KEYCODE_ENTER all become one
                // key-down plus key-up pair. Returning true keeps the field from handling the
                // action itself.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode() && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    keyEventSender.sendKey(KeyEvent.KEYCODE_ENTER, KEY_DOWN);
                    keyEventSender.sendKey(KeyEvent.KEYCODE_ENTER, KEY_UP);
                    return true;
                }
                return false;
            }
        });

        if (imeTab != null) {
            imeTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    switchKeyboardMode(KeyboardInputDialog.this, false);
                }
            });
        }
        if (winKeyboardTab != null) {
            winKeyboardTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    switchKeyboardMode(KeyboardInputDialog.this, true);
                }
            });
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dismissPanel();
                }
            });
        }

    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (inputLayout != null && layoutListener != null) {
            ViewTreeObserver observer = inputLayout.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnGlobalLayoutListener(layoutListener);
            }
            layoutListener = null;
        }
        if (keyboardPanel != null) {
            keyboardPanel.animate().cancel();
        }
        if (winKeyboard != null) {
            winKeyboard.releaseModifiers();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = alertDialog;
        if (dialog != null) {
            configureWindow(dialog.getWindow());
            Bundle arguments = getArguments();
            final boolean showWinKeyboard = (arguments == null ? new Bundle() : arguments)
                    .getBoolean("show_win_keyboard", false);
            // The soft input mode follows the starting mode: always hidden with no resize for the
            // computer keyboard, and always visible with resize for IME mode. switchKeyboardMode
            // sets the same pairs when the tabs change the mode.
            if (showWinKeyboard) {
                Dialog dialog1 = alertDialog;
                if (dialog1 != null && dialog1.getWindow() != null) {
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                }
            } else {
                Dialog dialog1 = alertDialog;
                if (dialog1 != null && dialog1.getWindow() != null) {
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
            updateTabWidth();
        }
    }

    /**
     * Hides the soft keyboard and releases modifiers, then slides the panel down by its own height
     * while fading it out over 120 ms; DismissTask dismisses the dialog at the end. If the panel
     * has no height yet, the dialog is dismissed at once, and only if the fragment is still added.
     * Later calls return at once.
     */
    public final void dismissPanel() {
        if (dismissing) return;
        dismissing = true;
        if (inputText != null) {
            KeyboardUtil.hideKeyboard(inputText);
        }
        if (winKeyboard != null) {
            winKeyboard.releaseModifiers();
        }
        if (keyboardPanel != null && keyboardPanel.getHeight() > 0) {
            keyboardPanel.animate().cancel();
            keyboardPanel.animate()
                    .translationY(keyboardPanel.getHeight())
                    .alpha(0f)
                    .setDuration(120L)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(new DismissTask(this))
                    .start();
        } else if (isAdded()) {
            dismiss();
        }
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Delete presses and releases are forwarded through KeyboardUtils.sendKeyEvent (any action
        // other than ACTION_DOWN counts as a release) and then still reach the base handler. Back
        // closes the panel and is consumed.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            KeyboardUtils.sendKeyEvent(KeyEvent.KEYCODE_DEL, event.getAction() != KeyEvent.ACTION_DOWN ? KEY_UP : KEY_DOWN);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissPanel();
            return true;
        }
        return super.onKey(dialog, keyCode, event);
    }

    // Sizes the tab group to a fixed share of the keyboard panel width.
    public final void updateTabWidth() {
        if (keyboardPanel == null || tabGroup == null) return;
        // Posted so that the width is read on a later pass. A width of 0 (not laid out) leaves the
        // tab group unchanged. For example, a 1000 px panel gives (int)(712.0 + 0.5) = 712 px.
        keyboardPanel.post(new Runnable() {
            @Override
            public final void run() {
                int width = keyboardPanel.getWidth();
                if (width <= 0) return;

                ViewGroup.LayoutParams layoutParams = tabGroup.getLayoutParams();
                int tabWidth = (int) (width * 0.712f + 0.5f);
                if (layoutParams != null && layoutParams.width != tabWidth) {
                    layoutParams.width = tabWidth;
                    tabGroup.setLayoutParams(layoutParams);
                }
            }
        });
    }

    // Remembers the height of the soft keyboard so the Windows keyboard can take its place.
    public final void updateKeyboardHeight() {
        if (inputLayout == null || getResources() == null) return;

        Rect rect = new Rect();
        inputLayout.getWindowVisibleDisplayFrame(rect);
        // Hidden height is the root view height minus the bottom of the visible frame, or 0 if the
        // root has no height; for example, a root of 2400 with a visible bottom of 1600 gives 800.
        int keyboardHeight = (inputLayout.getRootView() != null ? inputLayout.getRootView().getHeight() : 0) > 0 ? (inputLayout.getRootView() != null ? inputLayout.getRootView().getHeight() : 0) - rect.bottom : 0;
        int[] location = new int[2];
        inputLayout.getLocationOnScreen(location);
        // The gap between the bottom of the input layout and the bottom of the display is a second
        // estimate; the larger of the two is used.
        int max = Math.max(keyboardHeight, getResources().getDisplayMetrics().heightPixels - (inputLayout.getHeight() + location[1]));
        // Anything under 160 dp counts as no soft keyboard and leaves the stored height as it was.
        if (max < dpToPx(160.0f)) {
            return;
        }
        // Clamped to 160–260 dp and stored only when it changes by more than 2 dp, so small jitter
        // between layout passes keeps the old value. For example, at density 2 a value of 900 px
        // is clamped to 520 px.
        int clamped = Math.max(dpToPx(160.0f), Math.min(max, dpToPx(260.0f)));
        if (Math.abs(clamped - lastKeyboardHeight) > dpToPx(2.0f)) {
            lastKeyboardHeight = clamped;
        }
    }

    /**
     * The active tab is marked selected and shows its indicator; the two tabs swap between the
     * same two text colours.
     */
    public final void updateTabs(boolean showWinKeyboard) {
        if (imeTab != null) {
            imeTab.setSelected(!showWinKeyboard);
            imeTab.setTextColor(showWinKeyboard ? -1644307 : -11825665);
        }
        if (winKeyboardTab != null) {
            winKeyboardTab.setSelected(showWinKeyboard);
            winKeyboardTab.setTextColor(showWinKeyboard ? -11825665 : -1644307);
        }
        if (imeTabIndicator != null) {
            imeTabIndicator.setVisibility(showWinKeyboard ? View.GONE : View.VISIBLE);
        }
        if (winKeyboardTabIndicator != null) {
            winKeyboardTabIndicator.setVisibility(showWinKeyboard ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rounds to the nearest pixel: 160 dp at density 2.75 gives (int)(440 + 0.5) = 440.
     * Fragment.getResources() requires the fragment to be attached.
     */
    public final int dpToPx(float dp) {
        return (int) ((dp * getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Null or empty text is dropped. Otherwise the whole string goes to the stream client in a
     * single updateSettings call, made while holding the stream controller's shared lock.
     */
    public static void sendText(KeyboardInputDialog dialog, String str) {
        if (str == null || str.length() == 0) {
            return;
        }
        synchronized (StreamController.getInstance().lock) {
            StreamClientImpl.getInstance()
                    .updateSettings(4111, str);
        }
    }

    public static void switchKeyboardMode(KeyboardInputDialog dialog, boolean showWinKeyboard) {
        // Set first, so the layout listener and ImeFocusTask already see the new mode while the
        // views below are changed.
        dialog.winKeyboardShown = showWinKeyboard;

        if (showWinKeyboard) {
            // Measured before the soft keyboard is hidden, while the soft keyboard may still be on
            // screen, so its height can be reused for the computer keyboard.
            dialog.updateKeyboardHeight();
            if (dialog.alertDialog != null && dialog.alertDialog.getWindow() != null) {
                dialog.alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
            if (dialog.inputText != null) {
                KeyboardUtil.hideKeyboard(dialog.inputText);
                dialog.inputText.clearFocus();
            }
            if (dialog.keyboardPanel != null) {
                dialog.keyboardPanel.setPadding(0, dialog.dpToPx(0), 0, dialog.dpToPx(0));
            }
            setViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT, dialog.keyboardPanel);

            // Uses the remembered soft keyboard height. With none stored yet, it takes 62% of the
            // screen height minus 40 dp and clamps that to 160–260 dp. For example, a 2400 px
            // screen at density 3 gives 1488 - 120 = 1368, capped at 780 px.
            int winSize = lastKeyboardHeight > 0 ? lastKeyboardHeight : Math.max(dialog.dpToPx(160.0f), Math.min((int) ((dialog.getResources().getDisplayMetrics().heightPixels * 0.62f) + 0.5f) - dialog.dpToPx(40.0f), dialog.dpToPx(260.0f)));
            setViewHeight(winSize, dialog.keyboardContent);
            if (dialog.keyboardContent != null) {
                dialog.keyboardContent.setBackgroundColor(-15724268);
                dialog.keyboardContent.setPadding(0, 0, 0, 0);
            }
            if (dialog.keyboardPanel != null) {
                dialog.keyboardPanel.setTranslationY(0f);
            }
            if (dialog.imeContainer != null) {
                dialog.imeContainer.setVisibility(View.GONE);
            }
            if (dialog.winKeyboard != null) {
                dialog.winKeyboard.setHostOS(SettingsCache.hostOs);
                setViewHeight(ViewGroup.LayoutParams.MATCH_PARENT, dialog.winKeyboard);
                dialog.winKeyboard.setVisibility(View.VISIBLE);
                WinComputerKeyboardView keyboardView = dialog.winKeyboard;
                keyboardView.post(new KeyboardRelayoutTask(keyboardView));
            }
            dialog.updateTabs(true);
            dialog.updateTabWidth();
            if (dialog.keyboardPanel != null) {
                dialog.keyboardPanel.setAlpha(1f);
            }
            return;
        } else {
            // Cancelling any running close animation also drops its DismissTask, and alpha and
            // position are restored, so a panel partly faded by a close is shown whole again.
            if (dialog.keyboardPanel != null) {
                dialog.keyboardPanel.animate().cancel();
                dialog.keyboardPanel.setAlpha(1f);
            }
            if (dialog.keyboardPanel != null) {
                dialog.keyboardPanel.setTranslationY(0f);
            }
            if (dialog.winKeyboard != null) {
                dialog.winKeyboard.releaseModifiers();
                dialog.winKeyboard.setVisibility(View.GONE);
            }
            if (dialog.keyboardPanel != null) {
                dialog.keyboardPanel.setPadding(0, dialog.dpToPx(0), 0, dialog.dpToPx(0));
            }
            setViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT, dialog.keyboardPanel);
            // The content and IME container shrink to 1 dp and the content becomes transparent, so
            // they take almost no room while the system soft keyboard supplies the keys.
            setViewHeight(dialog.dpToPx(1.0f), dialog.keyboardContent);
            if (dialog.keyboardContent != null) {
                dialog.keyboardContent.setBackgroundColor(Color.TRANSPARENT);
                dialog.keyboardContent.setPadding(0, 0, 0, 0);
            }
            if (dialog.imeContainer != null) {
                setViewHeight(dialog.dpToPx(1.0f), dialog.imeContainer);
                dialog.imeContainer.setPadding(0, 0, 0, 0);
                dialog.imeContainer.setVisibility(View.VISIBLE);
            }
            if (dialog.imeTab != null) {
                dialog.updateTabs(false);
            }
            dialog.updateTabWidth();
            if (dialog.inputText != null) {
                if (dialog.alertDialog != null && dialog.alertDialog.getWindow() != null) {
                    dialog.alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
                dialog.inputText.setFocusable(true);
                dialog.inputText.setFocusableInTouchMode(true);
                dialog.inputText.requestFocus();
                // Focus is requested again 80 ms later through ImeFocusTask, which also asks the
                // input method manager to show the soft keyboard.
                dialog.inputText.postDelayed(new ImeFocusTask(dialog), FOCUS_RETRY_DELAY_MS);
            }
            return;
        }
    }

    /**
     * Returns false when the dialog has no context. Otherwise the gesture detector gets the event,
     * the system touch slop and a new close callback, and its result decides whether the touch is
     * consumed.
     */
    public static boolean handleTouch(KeyboardInputDialog dialog, MotionEvent motionEvent) {
        if (dialog.context == null) {
            return false;
        }
        return dialog.touchGestureDetector.handleTouchEvent(
                motionEvent,
                ViewConfiguration.get(dialog.context).getScaledTouchSlop(),
                new DialogCloseCallback(dialog));
    }

    public final InputWatcher inputWatcher = new InputWatcher();

    /**
     * Forwards each edit of the field and then clears it. Most input is handled in onTextChanged
     * as it arrives. Hangul and kana/CJK input waits for afterTextChanged, once the IME has
     * stopped composing.
     */
    public final class InputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int start, int before, int end) {
            charSequence.toString();
            // The last argument is the count of inserted characters, so a pure deletion (0) sends
            // nothing. For example, when an IME replaces "a" with "ab", the call gets start 0,
            // before 1 and count 2, so subSequence(1, 2) yields just "b".
            if (end != 0) {
                try {
                    // The new characters are those past the replaced text, counted from start.
                    String text = charSequence.subSequence(start + before, start + end).toString();
                    // Text whose first character is Hangul or kana/CJK is left for
                    // afterTextChanged.
                    if (text.length() <= 0 || isHangulText(text) || isCjkText(text)) {
                        return;
                    }
                    // Text made only of characters with a known key combination is typed key by key.
                    boolean allMapped = true;
                    // A new table is built on every change; its map links each character to the
                    // list of keys that sendKeys presses for it.
                    CharCombinationTable charCombinationTable = new CharCombinationTable(1);

                    HashMap charCombinationMap = charCombinationTable.map;
                    if (text == null || text.length() == 0) {
                        allMapped = false;
                    } else {
                        int index = 0;
                        while (true) {
                            if (index >= text.length()) {
                                break;
                            } else if (charCombinationMap.containsKey(Character.valueOf(text.charAt(index)))) {
                                index++;
                            } else {
                                allMapped = false;
                                break;
                            }
                        }
                    }
                    // When every character is mapped, each one is sent as its own key sequence, in
                    // order. Otherwise the whole chunk is sent once as text.
                    if (allMapped) {
                        char[] chars = text.toCharArray();
                        for (int index = 0; index < chars.length; index++) {
                            char ch = chars[index];
                            if (charCombinationMap.containsKey(ch)) {
                                CharCombinationTable.sendKeys(0, (List) charCombinationMap.get(ch));
                            }
                        }
                    } else {
                        sendText(KeyboardInputDialog.this, text);
                    }
                    // Clearing the field calls this watcher again with an insert count of 0, which
                    // sends nothing, so clearing does not loop.
                    inputText.setText("");

                } catch (Exception unused) {
                }
            }
        }

        @Override
        public final void afterTextChanged(Editable editable) {
            if (editable == null) {
                return;
            }
            editable.toString();
            int length = editable.length();
            // Korean, Japanese and Chinese text is sent only once the IME has finished composing it.
            boolean composing = false;
            for (Object span : editable.getSpans(0, length, Object.class)) {
                if ((editable.getSpanFlags(span) & Spanned.SPAN_COMPOSING) == Spanned.SPAN_COMPOSING) {
                    composing = true;
                    break;
                }
            }
            if (composing) {
                return;
            }
            // Once composing has ended, the whole field is sent as text and cleared if its first
            // character is Hangul or kana/CJK. Other text was already handled in onTextChanged.
            if (editable.length() > 0) {
                String text = editable.toString();
                if (isHangulText(text) || isCjkText(text)) {
                    sendText(KeyboardInputDialog.this, text);
                    inputText.setText("");
                }
            }
        }

        /**
         * Only the first character's Unicode block is checked, so mixed text is classed by how it
         * begins; for example, "한a" counts as Hangul.
         */
        private boolean isHangulText(String text) {
            if (text == null || text.isEmpty()) {
                return false;
            }
            Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(0));
            return block == Character.UnicodeBlock.HANGUL_SYLLABLES || block == Character.UnicodeBlock.HANGUL_JAMO || block == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO || block == Character.UnicodeBlock.HANGUL_JAMO_EXTENDED_A || block == Character.UnicodeBlock.HANGUL_JAMO_EXTENDED_B;
        }

        /**
         * Matches hiragana, katakana and its phonetic extensions, and the main CJK ideograph
         * block; ideographs in the extension blocks do not match.
         */
        private boolean isCjkText(String text) {
            if (text == null || text.isEmpty()) {
                return false;
            }
            Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(0));
            return block == Character.UnicodeBlock.HIRAGANA || block == Character.UnicodeBlock.KATAKANA || block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS;
        }
    }
}
