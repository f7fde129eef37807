/*
 * Runnable that sizes the parts of a WinComputerKeyboardView to its current height and width. It
 * derives a scale from the height, turns base dp sizes into pixel gaps, paddings and heights, and
 * fits four key rows into the remaining height. It then writes these values into the modifier row,
 * pager, page layouts and key rows. Finally it sizes each page to the scroller width, tracking
 * that width in lastPageWidth, and scrolls back to currentPage.
 */
package app.keyboard.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrorel.stream.ui.keyboard.WinComputerKeyboardView;

import java.util.ArrayList;

public final class KeyboardRelayoutTask implements Runnable {
    private final WinComputerKeyboardView keyboardView;

    public KeyboardRelayoutTask(WinComputerKeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    @Override
    public final void run() {
        WinComputerKeyboardView keyboardView = this.keyboardView;
        int modifierRightMargin;
        int rowBottomMargin;
        int keyRightMargin;

        int height = keyboardView.getHeight();
        float scale = 1.0f;
        // The scale is the height divided by 220 dp in pixels, clamped to 0.90–1.35; e.g. a height
        // of 1.5 × 220 dp gives 1.35, and a view not yet laid out (height 0) keeps 1.0.
        if (height > 0) {
            float baseHeight = (float) height / keyboardView.dpToPx(220.0f);
            scale = Math.max(0.90f, Math.min(1.35f, baseHeight));
        }
        int keyGap = keyboardView.scaledPixels(6.0f, scale);
        int scaledModifierMargin = keyboardView.scaledPixels(6.0f, scale);
        int scaledModifierLeftPadding = keyboardView.scaledPixels(34.0f, scale);
        int scaledModifierRightPadding = keyboardView.scaledPixels(6.0f, scale);
        int scaledPagerTopPadding = keyboardView.scaledPixels(5.0f, scale);
        int scaledPagerBottomPadding = keyboardView.scaledPixels(6.0f, scale);
        int scaledPagerChildHeight = keyboardView.scaledPixels(12.0f, scale);
        int scaledKeyTopMargin = keyboardView.scaledPixels(4.0f, scale);
        int fixedModifierHeight = keyboardView.scaledPixels(32.0f, scale);
        int fixedKeyHeight = keyboardView.scaledPixels(28.0f, scale);
        int keyRowCount = 4;
        if (keyboardView.getHeight() > 0) {
            // Fit the four key rows into the height left over by the modifier row and the pager
            int totalHeight = keyboardView.getHeight();
            // The modifier row height is clamped to 30–46 dp, whatever the scale gave.
            fixedModifierHeight = Math.max(keyboardView.dpToPx(30.0f), Math.min(fixedModifierHeight, keyboardView.dpToPx(46.0f)));
            int minKeyHeight = keyboardView.dpToPx(22.0f);
            int maxKeyHeight = keyboardView.dpToPx(46.0f);
            // This subtracts the pager paddings, the pager height, the modifier row and the three
            // gaps between four rows; e.g. 300 − 5 − 32 − 6 − 12 − 3 × 4 = 233, so each row gets
            // 233 / 4 = 58 px, clamped to 22–46 dp. If less than four minimum-height rows fit, the
            // scaled 28 dp height is kept.
            int availableMetaHeight = totalHeight - scaledPagerTopPadding - fixedModifierHeight - scaledPagerBottomPadding - scaledPagerChildHeight - (4 - 1) * scaledKeyTopMargin;
            if (availableMetaHeight >= minKeyHeight * keyRowCount) {
                fixedKeyHeight = Math.max(minKeyHeight, Math.min(availableMetaHeight / keyRowCount, maxKeyHeight));
            }
        }
        keyboardView.setPadding(0, scaledPagerTopPadding, 0, 0);
        WinComputerKeyboardView.setViewHeight(fixedModifierHeight, keyboardView.modifierRow);
        keyboardView.modifierRow.setPadding(scaledModifierLeftPadding, 0, scaledModifierRightPadding, 0);
        for (int i = 0; i < keyboardView.modifierRow.getChildCount(); i++) {
            View view = keyboardView.modifierRow.getChildAt(i);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The last modifier has no right margin, so gaps sit only between modifiers. Params
            // are reassigned only when the value differs, since setLayoutParams requests a new
            // layout.
            modifierRightMargin = i == keyboardView.modifierRow.getChildCount() - 1 ? 0 : scaledModifierMargin;
            if (params.rightMargin != modifierRightMargin) {
                params.rightMargin = modifierRightMargin;
                view.setLayoutParams(params);
            }
        }
        keyboardView.pagerContainer.setPadding(0, scaledPagerBottomPadding, 0, 0);
        WinComputerKeyboardView.setViewHeight(scaledPagerChildHeight, keyboardView.pagerContainer.getChildAt(1));
        for (LinearLayout page : (ArrayList<LinearLayout>) keyboardView.pageLayouts) {
            page.setPadding(scaledModifierLeftPadding, 0, scaledModifierRightPadding, 0);
        }
        for (int i = 0; i < keyboardView.keyRows.size(); i++) {
            View view = (View) keyboardView.keyRows.get(i);
            WinComputerKeyboardView.setViewHeight(fixedKeyHeight, view);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Every fourth row (index 3, 7, ...) gets no bottom margin, so keyRows can hold
            // several groups of four rows.
            rowBottomMargin = i % 4 == 3 
                ? 0 : scaledKeyTopMargin;
            if (params.bottomMargin != rowBottomMargin) {
                params.bottomMargin = rowBottomMargin;
                view.setLayoutParams(params);
            }
            // Each key row must be a LinearLayout, and every key and modifier must carry
            // MarginLayoutParams, or the casts throw.
            ViewGroup rowView = (LinearLayout) view;
            int lastIndex = rowView.getChildCount() - 1;
            for (int j = 0; j < rowView.getChildCount(); j++) {
                View child = rowView.getChildAt(j);
                ViewGroup.MarginLayoutParams childParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                keyRightMargin = j == lastIndex ? 0 : keyGap;
                if (childParams.rightMargin != keyRightMargin) {
                    childParams.rightMargin = keyRightMargin;
                    child.setLayoutParams(childParams);
                }
            }
        }
        View pageScroller = keyboardView.pageScroller;
        if (pageScroller != null && keyboardView.pageContent != null) {
            int pageWidth = pageScroller.getWidth();
            // An unmeasured scroller falls back to the keyboard width; if that is also 0, page
            // sizing is skipped.
            if (pageWidth <= 0) {
                pageWidth = keyboardView.getWidth();
            }
            if (pageWidth > 0) {
                // The content is at least two page widths wide, and each of its children is
                // exactly one page wide.
                keyboardView.pageContent.setMinimumWidth(pageWidth * 2);
                for (int i = 0; i < keyboardView.pageContent.getChildCount(); i++) {
                    View child = keyboardView.pageContent.getChildAt(i);
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    if (params.width != pageWidth) {
                        params.width = pageWidth;
                        child.setLayoutParams(params);
                    }
                }
                // Relayout is requested only when the page width changes.
                if (keyboardView.lastPageWidth != pageWidth) {
                    keyboardView.lastPageWidth = pageWidth;
                    keyboardView.pageContent.requestLayout();
                    keyboardView.pageScroller.requestLayout();
                }
            }
        }
        // This re-applies the current page, passing false, after the page widths may have changed.
        keyboardView.scrollToPage(keyboardView.currentPage, false);
    }
}
