/*
 * Builds an on-screen keyboard from a fixed table of key rows and forwards key taps to one outer
 * click listener. KeyRows holds six arrays of KeyInfo, and buildKeys turns each array into a
 * horizontal row of TextViews. The Caps Lock entry becomes a CheckBox instead. Each key's tag and
 * id carry its KeyInfo and key code, and KeyClickListener reads them on tap. When shiftOn is set,
 * it wraps the call to the listener in a right Shift press and release. The Caps Lock checkbox
 * sets shiftOn and switches the text labels through updateLabels, which onSizeChanged also runs
 * once sizes are known so icon keys can be centred.
 */
package com.ralrorel.stream.ui.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorel.R;

import app.core.ServiceRegistry;
import app.input3.KeyboardUtils;
import app.screen.AppContextHolder;

import java.text.MessageFormat;
import java.util.ArrayList;

public class VirtualKeyboard extends LinearLayout {
    public interface OnKeyboardListener {
    }

    /**
     * Set by buildKeys to the key whose code equals KeyEvent.KEYCODE_CAPS_LOCK. The name says
     * shift, but it is the Caps Lock checkbox whose checked state drives shiftOn.
     */
    public CheckBox shiftCheckBox;

    public void setOnKeyboardListener(OnKeyboardListener listener) {
    }

    /**
     * Static key table, built once when the class is first used. The static block calls
     * AppContextHolder.dimenToSp for every key, so whatever that holder needs must be ready before
     * the first buildKeys.
     */
    public static final class KeyRows {
        /**
         * A raw list of KeyInfo arrays in top-to-bottom screen order. buildKeys casts each entry
         * back to KeyInfo[], so only arrays of that type may be added.
         */
        public static final ArrayList rows;

        static {
            KeyInfo[] functionRow = new KeyInfo[19];

            functionRow[0] = new KeyInfo(111, "Esc", 1f);


            functionRow[1] = new KeyInfo(131, "F1", 1f);
            functionRow[2] = new KeyInfo(132, "F2", 1f);
            functionRow[3] = new KeyInfo(133, "F3", 1f);
            functionRow[4] = new KeyInfo(134, "F4", 1f);

            functionRow[5] = new KeyInfo(135, "F5", 1f);
            functionRow[6] = new KeyInfo(136, "F6", 1f);
            functionRow[7] = new KeyInfo(137, "F7", 1f);
            functionRow[8] = new KeyInfo(138, "F8", 1f);

            functionRow[9] = new KeyInfo(139, "F9", 1f);
            functionRow[10] = new KeyInfo(140, "F10", 1f);
            functionRow[11] = new KeyInfo(141, "F11", 1f);
            functionRow[12] = new KeyInfo(142, "F12", 1f);

            functionRow[13] = new KeyInfo(124, "Ins", 1f);
            functionRow[14] = new KeyInfo(112, "Del", 1f);
            functionRow[15] = new KeyInfo(92, "PgUp", 1f);
            functionRow[16] = new KeyInfo(93, "PgDn", 1f);
            functionRow[17] = new KeyInfo(122, "Home", 1f);
            functionRow[18] = new KeyInfo(123, "End", 1f);

            // Weights add up per row: the number row has thirteen keys of 1.0 (the shift-label
            // constructor sets 1.0) plus Back at 2, for 15. The top row gives 14.5 and the home
            // row 15.5.
            KeyInfo[] numberRow = new KeyInfo[14];
            numberRow[0] = new KeyInfo(68, "`", "~");
            // Digit and letter keys override the default txt_10 size with txt_15, so they draw
            // larger than symbol and function keys.
            KeyInfo k1 = new KeyInfo(8, "1", "!"); k1.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); numberRow[1] = k1;
            KeyInfo k2 = new KeyInfo(9, "2", "@"); k2.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); numberRow[2] = k2;
            KeyInfo k3 = new KeyInfo(10, "3", "#"); k3.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); numberRow[3] = k3;
            KeyInfo k4 = new KeyInfo(11, "4", "$"); k4.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); numberRow[4] = k4;
            KeyInfo k5 = new KeyInfo(12, "5", "%"); k5.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); numberRow[5] = k5;
            KeyInfo k6 = new KeyInfo(13, "6", "^"); k6.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); numberRow[6] = k6;
            KeyInfo k7 = new KeyInfo(14, "7", "&"); k7.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); numberRow[7] = k7;
            KeyInfo k8 = new KeyInfo(15, "8", "*"); k8.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); numberRow[8] = k8;
            KeyInfo k9 = new KeyInfo(16, "9", "("); k9.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); numberRow[9] = k9;
            KeyInfo k0 = new KeyInfo(7, "0", ")"); k0.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); numberRow[10] = k0;
            numberRow[11] = new KeyInfo(69, "-", "_");
            numberRow[12] = new KeyInfo(70, "=", "+");
            numberRow[13] = new KeyInfo(67, "Back", 2f, R.mipmap.ic_key_back);

            KeyInfo[] topRow = new KeyInfo[14];
            topRow[0] = new KeyInfo(61, "Tab", 1.5f);
            KeyInfo q = new KeyInfo(45, "q", "Q"); q.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); topRow[1] = q;
            KeyInfo w = new KeyInfo(51, "w", "W"); w.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); topRow[2] = w;
            KeyInfo e = new KeyInfo(33, "e", "E"); e.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); topRow[3] = e;
            KeyInfo r = new KeyInfo(46, "r", "R"); r.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); topRow[4] = r;
            KeyInfo t = new KeyInfo(48, "t", "T"); t.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); topRow[5] = t;
            KeyInfo y = new KeyInfo(53, "y", "Y"); y.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); topRow[6] = y;
            KeyInfo u = new KeyInfo(49, "u", "U"); u.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); topRow[7] = u;
            KeyInfo i = new KeyInfo(37, "i", "I"); i.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); topRow[8] = i;
            KeyInfo o = new KeyInfo(43, "o", "O"); o.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); topRow[9] = o;
            KeyInfo p = new KeyInfo(44, "p", "P"); p.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); topRow[10] = p;
            topRow[11] = new KeyInfo(71, "[", "{");
            topRow[12] = new KeyInfo(72, "]", "}");
            topRow[13] = new KeyInfo(73, "\\", "|");

            KeyInfo[] homeRow = new KeyInfo[13];
            homeRow[0] = new KeyInfo(115, "Caps Lock", 2.5f);
            KeyInfo a = new KeyInfo(29, "a", "A"); a.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); homeRow[1] = a;
            KeyInfo s = new KeyInfo(47, "s", "S"); s.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); homeRow[2] = s;
            KeyInfo d = new KeyInfo(32, "d", "D"); d.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); homeRow[3] = d;
            KeyInfo f = new KeyInfo(34, "f", "F"); f.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); homeRow[4] = f;
            KeyInfo g = new KeyInfo(35, "g", "G"); g.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); homeRow[5] = g;
            KeyInfo h = new KeyInfo(36, "h", "H"); h.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); homeRow[6] = h;
            KeyInfo j = new KeyInfo(38, "j", "J"); j.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); homeRow[7] = j;
            KeyInfo k = new KeyInfo(39, "k", "K"); k.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); homeRow[8] = k;
            KeyInfo l = new KeyInfo(40, "l", "L"); l.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); homeRow[9] = l;
            homeRow[10] = new KeyInfo(74, ";", ":");
            homeRow[11] = new KeyInfo(75, "'", "\"");
            homeRow[12] = new KeyInfo(66, "Enter", 2f);

            KeyInfo[] bottomRow = new KeyInfo[13];
            bottomRow[0] = new KeyInfo(59, "Shift", 2.5f);
            KeyInfo z = new KeyInfo(54, "z", "Z"); z.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); bottomRow[1] = z;
            KeyInfo x = new KeyInfo(52, "x", "X"); x.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); bottomRow[2] = x;
            KeyInfo c = new KeyInfo(31, "c", "C"); c.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); bottomRow[3] = c;
            KeyInfo v = new KeyInfo(50, "v", "V"); v.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); bottomRow[4] = v;
            KeyInfo b = new KeyInfo(30, "b", "B"); b.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); bottomRow[5] = b;
            KeyInfo n = new KeyInfo(42, "n", "N"); n.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); bottomRow[6] = n;
            KeyInfo m = new KeyInfo(41, "m", "M"); m.textSize = AppContextHolder.dimenToSp(R.dimen.txt_15); bottomRow[7] = m;
            bottomRow[8] = new KeyInfo(55, ",", "<");
            bottomRow[9] = new KeyInfo(56, ".", ">");
            bottomRow[10] = new KeyInfo(76, "/", "?");
            bottomRow[11] = new KeyInfo(19, "up", 1f, R.mipmap.ic_key_up);
            bottomRow[12] = new KeyInfo(60, "Shift", 1f);

            // This row's weights total 14, so Space takes about 8/14 of the row width before
            // margins, and each other key takes 1/14.
            KeyInfo[] controlRow = new KeyInfo[]{
                    new KeyInfo(113, "Ctrl", 1f),
                    new KeyInfo(57, "Alt", 1f),
                    new KeyInfo(171, "Win", 1f, R.mipmap.ic_key_win),
                    new KeyInfo(62, "Space", 8f),
                    new KeyInfo(21, "left", 1f, R.mipmap.ic_key_left),
                    new KeyInfo(20, "down", 1f, R.mipmap.ic_key_down),
                    new KeyInfo(22, "right", 1f, R.mipmap.ic_key_right)};

            rows = new ArrayList();
            rows.add(functionRow);
            rows.add(numberRow);
            rows.add(topRow);
            rows.add(homeRow);
            rows.add(bottomRow);
            rows.add(controlRow);
        }
    }

    /**
     * Describes one key: the code sent and set as view id, the normal and shifted labels, an
     * optional icon resource and its layout weight. iconRes stays 0 unless the icon constructor is
     * used, and updateLabels treats only values above 0 as icons.
     */
    public static final class KeyInfo {
        public int iconRes;
        public String label;
        public int keyCode;
        public boolean shifted;
        public String shiftLabel;
        public float textSize;
        public float weight;

        /**
         * Leaves weight at 0, which would give a zero-width key in buildKeys. copyAsNum uses it
         * and then copies the source weight over it.
         */
        public KeyInfo(int keyCode, String label) {
            this.textSize = AppContextHolder.dimenToSp(R.dimen.txt_10);
            this.keyCode = keyCode;
            this.label = label;
        }

        public KeyInfo(int keyCode, String label, float weight) {
            this.textSize = AppContextHolder.dimenToSp(R.dimen.txt_10);
            this.keyCode = keyCode;
            this.weight = weight;
            this.label = label;
        }

        public KeyInfo(int keyCode, String label, float weight, int iconRes) {
            this.textSize = AppContextHolder.dimenToSp(R.dimen.txt_10);
            this.keyCode = keyCode;
            this.label = label;
            this.weight = weight;
            this.iconRes = iconRes;
        }

        /**
         * Used for keys with a second symbol. Weight is fixed at 1.0, and shiftLabel is what
         * updateLabels shows while Caps Lock is checked.
         */
        public KeyInfo(int keyCode, String label, String shiftLabel) {
            this.textSize = AppContextHolder.dimenToSp(R.dimen.txt_10);
            this.weight = 1.0f;
            this.keyCode = keyCode;
            this.label = label;
            this.shiftLabel = shiftLabel;
        }

        /**
         * Makes a numpad-style copy. For example, the "7" key (code 14) becomes label "Num7" with
         * code 14 + 137 = 151. Every other field is copied as is.
         */
        public final KeyInfo copyAsNum() {
            KeyInfo copy = new KeyInfo(this.keyCode, this.label);
            copy.keyCode += 137;
            copy.label = MessageFormat.format("Num{0}", this.label);
            copy.iconRes = this.iconRes;
            copy.textSize = this.textSize;
            copy.weight = this.weight;
            copy.shiftLabel = this.shiftLabel;
            copy.shifted = this.shifted;
            return copy;
        }
    }

    /**
     * Must run once per instance. Each call appends another full set of rows, because existing
     * children are never removed.
     */
    public final void buildKeys() {
        setGravity(Gravity.BOTTOM);
        // Converts dp to pixels with rounding. At density 2.75, the key height is 32 × 2.75 + 0.5
        // = 88.5, which becomes 88 px. The key gap is 3 × 2.75 + 0.5 = 8.75, which becomes 8, so
        // spaceRow is 16.
        int heightKey = (int) ((32.0f * getContext().getResources().getDisplayMetrics().density) + 0.5f);
        int spaceKey = (int) ((3.0f * getContext().getResources().getDisplayMetrics().density) + 0.5f);
        int spaceRow = spaceKey * 2;
        setOrientation(VERTICAL);
        LayoutParams rowLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int i = 0;
        while (i < KeyRows.rows.size()) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setBackgroundColor(Color.parseColor("#ffE7E8EC"));
            KeyInfo[] rowKeys = (KeyInfo[]) KeyRows.rows.get(i);
            int length = rowKeys.length;
            int keyIndex = 0;
            while (keyIndex < length) {
                KeyInfo keyInfo = rowKeys[keyIndex];
                // Width 0 with a weight lets the row split its width by weight. Every key gets the
                // small right gap, and the first and last keys are adjusted after the loop.
                LayoutParams layoutParams = new LayoutParams(0, heightKey, keyInfo.weight);
                layoutParams.rightMargin = spaceKey;
                TextView key;
                if (keyInfo.keyCode != KeyEvent.KEYCODE_CAPS_LOCK) {
                    key = new TextView(getContext());
                } else {
                    // The Caps Lock key is a CheckBox so that it keeps a toggled state. Its box
                    // graphic is removed so it looks like the other keys. checkedListener is a
                    // field initializer, so it is already set when the constructor reaches this
                    // point.
                    key = new CheckBox(getContext());
                    this.shiftCheckBox = (CheckBox) key;
                    this.shiftCheckBox.setButtonDrawable((Drawable) null);
                    this.shiftCheckBox.setOnCheckedChangeListener(this.checkedListener);
                }
                // The id is the key code, and the tag is the KeyInfo. KeyClickListener and
                // updateLabels depend on this tag being a KeyInfo on every key view.
                key.setId(keyInfo.keyCode);
                key.setTextSize(keyInfo.textSize);
                key.setTextColor(getResources().getColor(R.color.txt_4));
                key.setLayoutParams(layoutParams);
                key.setPadding(0, 0, 0, 0);
                key.setBackgroundResource(R.drawable.bg_key);
                key.setGravity(Gravity.CENTER);
                key.setOnClickListener(new KeyClickListener(keyInfo));
                key.setTag(keyInfo);
                rowLayout.addView(key);
                keyIndex++;
            }
            ((LayoutParams) rowLayout.getChildAt(0).getLayoutParams()).leftMargin = spaceRow;
            ((LayoutParams) rowLayout.getChildAt(rowLayout.getChildCount() - 1).getLayoutParams()).rightMargin = spaceRow;
            // Above this line, the first key's left margin and the last key's right margin are
            // widened to spaceRow. Every row therefore needs at least one key, or getChildAt
            // returns null. Making the row clickable keeps taps in the gaps between keys from
            // falling through to views underneath.
            rowLayout.setPadding(0, spaceKey, 0, 0);
            rowLayout.setClickable(true);
            addView(rowLayout, rowLP);
            i++;
        }
        // The outer rows get extra space at the keyboard's edges. The last row's top padding stays
        // at spaceKey, and its bottom padding becomes spaceRow.
        getChildAt(0).setPadding(0, spaceRow, 0, 0);
        getChildAt(getChildCount() - 1).setPadding(0, spaceKey, 0, spaceRow);
    }

    public VirtualKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildKeys();
    }

    public VirtualKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildKeys();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs after measurement, so icon keys can be centred on their measured width. Labels
        // follow the Caps Lock state.
        updateLabels(shiftOn);
    }

    /**
     * One instance per key, holding that key's KeyInfo as a fallback in case the view's tag is not
     * a KeyInfo.
     */
    public final class KeyClickListener implements OnClickListener {
        public final KeyboardUtils keyboardUtils = ServiceRegistry.Companion.getInstance().bus;
        public final KeyInfo keyInfo;

        public KeyClickListener(KeyInfo keyInfo) {
            this.keyInfo = keyInfo;
        }

        @Override
        public final void onClick(View view) {
            // The tag set in buildKeys takes priority. The id is set again from it, so the outer
            // listener can read the key code from view.getId().
            Object obj = view.getTag();
            KeyInfo ki = this.keyInfo;
            if (obj instanceof KeyInfo) {
                ki = (KeyInfo) obj;
            }
            int keyCode = ki.keyCode;
            view.setId(keyCode);
            // A key's parent is its row layout, and the row's parent is this keyboard. These two
            // codes therefore set this keyboard itself to GONE and do not reach the outer
            // listener.
            if (keyCode == -1001 || keyCode == -1000) {
                // Hide the container holding the keyboard
                ((View) view.getParent().getParent()).setVisibility(View.GONE);
                return;
            }
            // Brackets the outer click with a right Shift press before and its release after.
            if (VirtualKeyboard.this.shiftOn) {
                KeyboardUtils.sendKey(KeyEvent.KEYCODE_SHIFT_RIGHT, 1);
            }
            // With no outer listener, a Shift-on tap still sends the Shift press and release with
            // nothing in between.
            if (VirtualKeyboard.this.clickListener != null) {
                VirtualKeyboard.this.clickListener.onClick(view);
            }
            if (VirtualKeyboard.this.shiftOn) {
                KeyboardUtils.sendKey(KeyEvent.KEYCODE_SHIFT_RIGHT, 0);
            }
        }
    }

    /**
     * Walks every row and every key. It assumes each child of this layout is a LinearLayout and
     * each of its children is a TextView tagged with a KeyInfo.
     */
    public final void updateLabels(boolean updateShift) {
        for (int rowIndex = 0; rowIndex < getChildCount(); rowIndex++) {
            LinearLayout rowLayout = (LinearLayout) getChildAt(rowIndex);
            for (int keyIndex = 0; keyIndex < rowLayout.getChildCount(); keyIndex++) {
                TextView key = (TextView) rowLayout.getChildAt(keyIndex);
                KeyInfo ki = (KeyInfo) key.getTag();
                // The icon goes on the left of the text area. The left padding then pushes it to
                // the centre: with a measured width of 120 and an icon width of 48, the padding is
                // (120 − 48) / 2 = 36. Before measurement, the measured width is 0, which makes
                // the padding negative, so correct centring depends on the onSizeChanged call.
                if (ki.iconRes > 0) {
                    Context ctx = getContext();
                    Drawable d = Build.VERSION.SDK_INT >= 21 ? ctx.getResources().getDrawable(ki.iconRes, ctx.getTheme()) : ctx.getResources().getDrawable(ki.iconRes);
                    if (d != null) {
                        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    }
                    key.setCompoundDrawables(d, (Drawable) null, (Drawable) null, (Drawable) null);
                    key.setPadding((key.getMeasuredWidth() - d.getBounds().width()) / 2, 0, 0, 0);
                } else {
                    // A shifted label is shown only when shift is requested and the key has one.
                    // For example, "1" shows "!" and "q" shows "Q", while "Tab" keeps its own
                    // label.
                    key.setText((!updateShift || TextUtils.isEmpty(ki.shiftLabel)) ? ki.label : ki.shiftLabel);
                }
            }
        }
    }

    /**
     * Receives every key tap except the two hide codes. Set through the overridden
     * setOnClickListener instead of the View's own click handling.
     */
    public OnClickListener clickListener;
    /**
     * Mirrors the Caps Lock checkbox. KeyClickListener reads it to decide whether to wrap a tap in
     * Shift.
     */
    public boolean shiftOn;

    /**
     * Stores the listener without calling super, so a tap on the keyboard's background does not
     * trigger it. Only key taps routed through KeyClickListener reach it.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Labels are refreshed from isChecked directly, so setting shiftOn afterwards does not change
     * what is drawn. It only affects the Shift wrapping of later taps.
     */
    public final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            VirtualKeyboard.this.updateLabels(isChecked);
            VirtualKeyboard.this.shiftOn = isChecked;
        }
    };

    public static final int DEFAULT_FLAG = 0;
}
