/*
 * A RelativeLayout subclass with no added behaviour, built from XML through its two-argument
 * constructor.
 */
package com.ralrorel.stream.ui.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardConfigLayout extends RelativeLayout {

    public KeyboardConfigLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
