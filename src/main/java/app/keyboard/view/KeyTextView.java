/*
 * Renders one on-screen key as a text view whose tag holds its KeyBean. bindToLayout places and
 * sizes it on the game layout, applySize later rescales it to a size level, and both hand the
 * label to updateText. Background and scale follow an activated state that updateBackground
 * computes from two flags and the view's pressed and selected states, and every setter of those
 * states calls updateBackground again. resetTouchListener leaves touch mode and picks a listener
 * by id and key type, while setTouchListener enters touch mode. Most methods cast getTag() to
 * KeyBean, so the tag must be set first.
 */
package app.keyboard.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralrorel.R;
import com.ralrorel.stream.ui.keyboard.model.KeyBean;

import app.keyboard.layout.KeySizeCalculator;
import app.screen.AppContextHolder;
import app.screen.ScreenMetrics;
import kotlin.jvm.internal.Intrinsics;
import input.touch.ClickLockTouchListener;
import input.touch.DragTouchListener;
import input.touch.HotKeyTouchListener;
import input.touch.KeyPressListener;
import input.touch.WheelButtonTouchListener;

/**
 * Single text key view: draws title and name for a size level, and switches background and scale by state.
 */
public class KeyTextView extends androidx.appcompat.widget.AppCompatTextView implements KeyViewContract {

    /**
     * True between setTouchListener and resetTouchListener; in that mode updateBackground treats
     * only the selected state as activated.
     */
    public boolean touchEnabled;
    /**
     * Activation set from outside through setRuntimeActive; it only counts while touchEnabled is
     * false, and both listener setters clear it.
     */
    public boolean runtimeActive;

    public KeyTextView(Context context) {
        super(context, null);
    }

    @Override
    public final void applySize(int sizeLevel, String titleOverride) {
        // Reads the KeyBean from the tag, so bindToLayout must have run before this is called.
        KeyBean keyBean = (KeyBean) getTag();
        int keyPx = KeySizeCalculator.computeKeySizePx(this, keyBean, sizeLevel);
        // Because the level is stored first, the text size below comes from the bean's size
        // whenever that level is positive, rather than being derived from keyPx.
        keyBean.setSize(sizeLevel);

        // Existing layout params are reused so their other fields survive; new square params are
        // created only when the view has none yet.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(keyPx, keyPx);
        }
        lp.width = keyPx;
        lp.height = keyPx;
        setLayoutParams(lp);

        int textSizeLevel = keyBean.getSize() > 0
                ? KeySizeCalculator.clampLevel(keyBean.getSize())
                : (keyPx > 0 ? KeySizeCalculator.levelForSize(this, keyBean, keyPx) : 1);
        // Text size in sp rises linearly with the level: level 1 gives 7sp, level 20 gives 32sp,
        // and level 10 gives 7 + 9/19 × 25 ≈ 18.8sp.
        float textSize = 7f + (KeySizeCalculator.clampLevel(textSizeLevel) - 1f) / 19f * 25f;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        this.updateText(keyBean, titleOverride);
    }

    public final void updateText(KeyBean bean, String title) {
        // Keys of types 1 to 6 show no text
        boolean shouldRender = bean == null || bean.getType() < 1 || bean.getType() > 6;
        if (!shouldRender) {
            setText("");
            return;
        }
        if (bean == null) {
            setText(title);
            return;
        }
        String keyTitle = bean.getTitle();
        String keyName = bean.getName();
        // Priority is the bean's own title, then the caller's title, then the key name; e.g. an
        // empty bean title, a title argument "Jump" and name "Space" show "Jump" above "Space".
        String displayText = !TextUtils.isEmpty(keyTitle) ? keyTitle : (!TextUtils.isEmpty(title) ? title : keyName);
        if (TextUtils.isEmpty(displayText)) {
            setText("");
            return;
        }

        // With no explicit size, the level is derived from the current layout width, or is 1 when
        // no layout params exist yet.
        int keyPx = getLayoutParams() != null ? getLayoutParams().width : 0;
        int textSizeLevel = bean.getSize() > 0
                ? KeySizeCalculator.clampLevel(bean.getSize())
                : (keyPx > 0 ? KeySizeCalculator.levelForSize(this, bean, keyPx) : 1);
        float titleSp = 7f + (KeySizeCalculator.clampLevel(textSizeLevel) - 1f) / 19f * 25f;
        // The name line is a little smaller: at level 10 the spans round to 19sp for the title and
        // 17sp for the name.
        float nameSp = 6f + (KeySizeCalculator.clampLevel(textSizeLevel) - 1f) / 19f * 24f;

        if (!TextUtils.isEmpty(keyName) && !TextUtils.equals(displayText, keyName)) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(displayText);
            // The absolute size spans, in dip units, set the size of their ranges, so the sp size
            // set by callers applies only to unspanned text.
            spannable.setSpan(
                    new AbsoluteSizeSpan(Math.round(titleSp), true),
                    0,
                    displayText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            spannable.append('\n');
            int nameStart = spannable.length();
            spannable.append(keyName);
            spannable.setSpan(
                    new AbsoluteSizeSpan(Math.round(nameSp), true),
                    nameStart,
                    spannable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            setText(spannable);
            return;
        }

        setText(displayText);
    }

    /**
     * Computes position and size, attaches the view to the layout and sets up text and background.
     * With both coordinates 0 the view is centered.
     */
    public final void bindToLayout(final RelativeLayout gameLayout, KeyBean key) {
        float x;
        float y;
        int keyWidth;
        int h;

        // Both coordinates zero mean an unplaced key: it gets a square size from its level and is
        // centered, with the centering done in int arithmetic before conversion to float.
        if (key.getX() == 0f && key.getY() == 0f) {

            keyWidth = KeySizeCalculator.computeKeySizePx(this, key, KeySizeCalculator.clampLevel(key.getSize()));
            h = keyWidth;
            x = (ScreenMetrics.Helper.getScreenWidth(getContext()) - keyWidth) / 2;
            y = (ScreenMetrics.Helper.getScreenHeight(getContext()) - h) / 2;

        } else {

            int width = ScreenMetrics.Helper.getScreenWidth(gameLayout.getContext());// screen width
            int height = ScreenMetrics.Helper.getScreenHeight(gameLayout.getContext());// screen height

            // Otherwise the bean's x, y, w and h are fractions of the screen: x scales by width
            // and y by height, while both w and h scale by screen width.
            x = width * key.getX();
            y = height * key.getY();
            keyWidth = (int) (width * key.getW());
            h = (int) (width * key.getH());

        }

        // The tag is set before the calls that read it back; updateText and updateBackground take
        // the KeyBean from getTag(), and updateBackground returns early on a null tag.
        setTag(key);
        int keyId = key.getId();
        String title = key.getTitle();
        // Added with plain ViewGroup params; the position comes from translation, not from layout
        // rules.
        gameLayout.addView(this, new ViewGroup.LayoutParams(keyWidth, h));
        setId(keyId);
        Context context = AppContextHolder.application;
        Intrinsics.checkNotNull(context);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.txt_14));
        setTextColor(AppContextHolder.getColorCompat(R.color.txt_c));
        setGravity(Gravity.CENTER);
        setMaxLines(2);
        setEllipsize(TextUtils.TruncateAt.END);
        setTranslationX(x);
        setTranslationY(y);

        KeyBean keyBean = (KeyBean) getTag();
        // keyBean is the key just tagged; its level, or one derived from keyWidth, sets the base
        // text size before updateText.
        int textSizeLevel = keyBean != null && keyBean.getSize() > 0
                ? KeySizeCalculator.clampLevel(keyBean.getSize())
                : (keyWidth > 0 ? KeySizeCalculator.levelForSize(this, keyBean, keyWidth) : 1);
        float textSize = 7f + (KeySizeCalculator.clampLevel(textSizeLevel) - 1f) / 19f * 25f;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        this.updateText(keyBean, title);

        // Alpha is stored as a percentage: 100 is opaque, 50 gives 0.5.
        setAlpha(keyBean.getAlpha() / 100f);

        updateBackground();
    }

    /**
     * Updates background and scale for the current activated state.
     */
    public final void updateBackground() {
        // Returns before touching background or scale while no KeyBean is tagged, which covers
        // setPressed and setSelected calls made before bindToLayout.
        KeyBean key = (KeyBean) getTag();
        if (key == null) return;
        // In touch mode only selection counts; otherwise a runtime activation or a press does.
        boolean activated = touchEnabled
                ? isSelected()
                : (runtimeActive || isPressed());

        if (key.getType() == 4 && !touchEnabled) {
            // Type 4 without touch mode keeps its current background
        } else if (!TextUtils.isEmpty(key.getBgName())) {
            // Looks the background up by skin name, first as drawable, then as mipmap
            String resName = key.getBgName();
            // The pressed look is found by appending _pressed to the skin name, e.g. a skin named
            // key_a uses key_a_pressed while activated.
            if (activated) resName += "_pressed";

            Context context = AppContextHolder.application;
            Intrinsics.checkNotNull(context);
            Resources resources = context.getResources();
            Context packageContext = AppContextHolder.application;
            Intrinsics.checkNotNull(packageContext);
            int resId = resources.getIdentifier(resName, "drawable", packageContext.getPackageName());
            Drawable drawable;
            // getIdentifier returns 0 when no drawable has that name, which sends the lookup on to
            // mipmap.
            if (resId > 0) {
                drawable = AppContextHolder.getDrawableCompat(resId);
            } else {
                Context mipmapContext = AppContextHolder.application;
                Intrinsics.checkNotNull(mipmapContext);
                Resources mipmapResources = mipmapContext.getResources();
                Context mipmapPackageContext = AppContextHolder.application;
                Intrinsics.checkNotNull(mipmapPackageContext);
                drawable = AppContextHolder.getDrawableCompat(
                        mipmapResources.getIdentifier(resName, "mipmap", mipmapPackageContext.getPackageName()));
            }

            if (drawable != null) {
                setBackgroundDrawable(drawable);
            } else {
                // The default round background when no resource is found
                setBackgroundResource(activated ? R.mipmap.bg_game_circle_pressed : R.drawable.bg_game_circle);
            }
        } else {
            // Default background
            setBackgroundResource(activated ? R.mipmap.bg_game_circle_pressed : R.drawable.bg_game_circle);
        }

        // Activated keys grow by 6 percent in every branch above, including type 4 outside touch
        // mode, whose background stays unchanged.
        setScaleX(activated ? 1.06f : 1.0f);
        setScaleY(activated ? 1.06f : 1.0f);
    }

    @Override
    public final void setTouchListener(DragTouchListener listener) {
        // Entering touch mode clears runtime activation so the background follows selection only;
        // a null listener keeps whatever listener is already set.
        touchEnabled = true;
        runtimeActive = false;
        if (listener != null) {
            setOnTouchListener(listener);
        }
        updateBackground();
    }

    public void resetTouchListener() {
        touchEnabled = false;
        runtimeActive = false;
        // The super setters bypass this class's overrides, so the background is refreshed once at
        // the end instead of after each change.
        super.setPressed(false);
        super.setSelected(false);
        View.OnTouchListener listener;
        // A positive view id, which bindToLayout takes from the key id, selects the click-lock
        // listener whatever the type; only otherwise is the tag read, so it must hold a KeyBean.
        if (getId() > 0) {
            listener = new ClickLockTouchListener();
        } else {
            int type = ((KeyBean) getTag()).getType();
            // The key type decides which touch listener is used
            switch (type) {
                // Types 1 to 6, which updateText leaves without text, get the wheel button
                // listener; 101-108 and 111-118 get the key press listener, 130 the hot key
                // listener, and every other type click lock.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    listener = new WheelButtonTouchListener();
                    break;
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                case 106:
                case 107:
                case 108:
                case 111:
                case 112:
                case 113:
                case 114:
                case 115:
                case 116:
                case 117:
                case 118:
                    listener = new KeyPressListener();
                    break;
                case 130:
                    listener = new HotKeyTouchListener();
                    break;
                default:
                    listener = new ClickLockTouchListener();
                    break;
            }
        }
        setOnTouchListener(listener);
        updateBackground();
    }

    @Override
    public void setPressed(boolean pressed) {
        // Every press change re-derives background and scale, though the press only matters
        // outside touch mode.
        super.setPressed(pressed);
        updateBackground();
    }

    public void setRuntimeActive(boolean activated) {
        // In touch mode the flag is stored but ignored by updateBackground until
        // resetTouchListener, which clears it again.
        runtimeActive = activated;
        updateBackground();
    }

    @Override
    public void setSelected(boolean selected) {
        // Same refresh as setPressed, since in touch mode selection alone decides the activated
        // state.
        super.setSelected(selected);
        updateBackground();
    }
}
