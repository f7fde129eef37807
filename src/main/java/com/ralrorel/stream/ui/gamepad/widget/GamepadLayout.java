/*
 * Builds a fixed gamepad overlay in code: four shoulder buttons, START and BACK, four face
 * buttons, two RockerView thumb controls and a directional pad, each sized in dp and placed with
 * RelativeLayout rules. Every child gets a fixed ID from 10001 to 10013 before its rules are set,
 * and later rules anchor to those IDs, so an ID is part of the layout and changing one means
 * updating every rule that names it. Both constructors run initViews, which adds all children once
 * per instance.
 */
package com.ralrorel.stream.ui.gamepad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GamepadLayout extends RelativeLayout {
//LT、LB、RT
//    RB、A、Y、X、B
//    Start、Back
//    left thumb、right thumb
//    D-Pad

    public RoundRectView buttonLT;
    public RoundRectView buttonLB;

    public RoundRectView buttonRT;
    public RoundRectView buttonRB;

    public CircleView buttonB;
    public CircleView buttonY;
    public CircleView buttonX;
    public CircleView buttonA;

    public RoundRectView buttonStart;
    public RoundRectView buttonBack;

    public RockerView leftThumb;
    public RockerView rightThumb;

    public DirectionPadView dpad;

    public GamepadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public GamepadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Scales dp by the display density and rounds to nearest by adding 0.5 before truncating; at
     * density 2.75, 10dp gives 27.5 + 0.5 = 28 pixels.
     */
    public static int toPx(float dp, Context context) {
        float px = dp * context.getResources().getDisplayMetrics().density;
        return (int) (px + 0.5f);
    }

    public final void initViews() {
        // First row: LT, LB, RT, RB
        buttonLT = new RoundRectView(getContext(), "LT");
        buttonLT.setId(10001);
        // LT is the root anchor: 100x50dp, 10dp from the left and 8dp from the top, with no
        // alignment rules, so it sits at the parent's top-left.
        LayoutParams layoutParams3 = new LayoutParams(
                toPx(100, getContext()),
                toPx(50, getContext()));
        layoutParams3.setMargins(toPx(10, getContext()), toPx(8, getContext()), 0, 0);
        buttonLT.setLayoutParams(layoutParams3);
        addView(buttonLT);

        //LB  id 10002
        buttonLB = new RoundRectView(getContext(), "LB");
        buttonLB.setId(10002);
        LayoutParams layoutParams4 = new LayoutParams(
                toPx(100, getContext()),
                toPx(50, getContext()));
        // BELOW plus a 15dp top margin leaves a 15dp gap under LT, and ALIGN_LEFT shares LT's left
        // edge.
        layoutParams4.addRule(BELOW, 10001);
        layoutParams4.addRule(ALIGN_LEFT, 10001);
        layoutParams4.setMargins(0, toPx(15, getContext()), 0, 0);
        buttonLB.setLayoutParams(layoutParams4);
        addView(buttonLB);

        // Left stick, id 10011
        leftThumb = new RockerView(getContext(), "leftThumb");
        leftThumb.setId(10011);
        LayoutParams layoutParams0 = new LayoutParams(
                toPx(150, getContext()),
                toPx(150, getContext()));
        // The ALIGN_PARENT rules take 1 as their non-zero on value; the control sits 10dp above
        // the bottom and shares LT's left edge, so the left column lines up.
        layoutParams0.addRule(ALIGN_PARENT_BOTTOM, 1);
        layoutParams0.addRule(ALIGN_LEFT, 10001);
        layoutParams0.setMargins(0, 0, 0, toPx(10, getContext()));
        leftThumb.setLayoutParams(layoutParams0);
        addView(leftThumb);

        //RT   id =10003
        buttonRT = new RoundRectView(getContext(), "RT");
        buttonRT.setId(10003);
        LayoutParams layoutParams1 = new LayoutParams(
                toPx(100, getContext()),
                toPx(50, getContext()));
        // RT mirrors LT on the right: 10dp in from the right edge and top-aligned with LT.
        layoutParams1.addRule(ALIGN_PARENT_RIGHT, 1);
        layoutParams1.addRule(ALIGN_TOP, 10001);
        layoutParams1.setMargins(0, 0, toPx(10, getContext()), 0);
        buttonRT.setLayoutParams(layoutParams1);
        addView(buttonRT);


        //RB   id =10004
        buttonRB = new RoundRectView(getContext(), "RB");
        buttonRB.setId(10004);
        LayoutParams layoutParams2 = new LayoutParams(
                toPx(100, getContext()),
                toPx(50, getContext()));
        // RB takes its column from RT and its row from LB.
        layoutParams2.addRule(ALIGN_LEFT, 10003);
        layoutParams2.addRule(ALIGN_TOP, 10002);
        buttonRB.setLayoutParams(layoutParams2);
        addView(buttonRB);

        //A id =10009
        buttonA = new CircleView(getContext(), "A");
        buttonA.setId(10009);
        LayoutParams layoutParams10 = new LayoutParams(
                toPx(60, getContext()),
                toPx(60, getContext()));
        // A is 60dp square, its bottom level with the left thumb control's bottom and its right
        // edge 60dp in from the parent's.
        layoutParams10.addRule(ALIGN_BOTTOM, 10011);
        layoutParams10.addRule(ALIGN_PARENT_RIGHT, 1);
        layoutParams10.setMargins(0, 0, toPx(60, getContext()), 0);
        buttonA.setLayoutParams(layoutParams10);
        addView(buttonA);

        //B   id =10010
        buttonB = new CircleView(getContext(), "B");
        buttonB.setId(10010);
        LayoutParams layoutParams11 = new LayoutParams(
                toPx(60, getContext()),
                toPx(60, getContext()));
        layoutParams11.addRule(ALIGN_PARENT_BOTTOM, 1);
        layoutParams11.addRule(ALIGN_PARENT_RIGHT, 1);
        // B sits in the bottom-right corner, 8dp from the right and 60dp up from the bottom.
        layoutParams11.setMargins(0, 0, toPx(8, getContext()), toPx(60, getContext()));
        buttonB.setLayoutParams(layoutParams11);
        addView(buttonB);

        //Y   id =10008
        buttonY = new CircleView(getContext(), "Y");
        buttonY.setId(10008);
        LayoutParams layoutParams12 = new LayoutParams(
                toPx(60, getContext()),
                toPx(60, getContext()));
        layoutParams12.addRule(ALIGN_LEFT, 10009);
        // With ALIGN_BOTTOM the bottom margin lifts the view, so Y's bottom is 50dp above B's
        // bottom while it shares A's left edge.
        layoutParams12.addRule(ALIGN_BOTTOM, 10010);
        layoutParams12.setMargins(0, 0, 0, toPx(50, getContext()));
        buttonY.setLayoutParams(layoutParams12);
        addView(buttonY);

        //X    id =10007
        buttonX = new CircleView(getContext(), "X");
        buttonX.setId(10007);
        LayoutParams layoutParams13 = new LayoutParams(
                toPx(60, getContext()),
                toPx(60, getContext()));
        layoutParams13.addRule(ALIGN_BOTTOM, 10010);
        layoutParams13.addRule(ALIGN_RIGHT, 10009);
        // Likewise the right margin moves X left: its right edge is 50dp left of A's right edge,
        // and its bottom is level with B's.
        layoutParams13.setMargins(0, 0, toPx(50, getContext()), 0);
        buttonX.setLayoutParams(layoutParams13);
        addView(buttonX);

        //dpad   id=10013
        dpad = new DirectionPadView(getContext());
        dpad.setId(10013);
        LayoutParams layoutParams15 = new LayoutParams(
                toPx(100, getContext()),
                toPx(100, getContext()));
        layoutParams15.addRule(ALIGN_BOTTOM, 10011);
        // The 200dp left margin on top of ALIGN_LEFT starts the pad 200dp from the left thumb
        // control's left edge, 50dp past that 150dp-wide view.
        layoutParams15.addRule(ALIGN_LEFT, 10011);
        layoutParams15.setMargins(toPx(200, getContext()), 0, 0, 0);
        dpad.setLayoutParams(layoutParams15);
        addView(dpad);

        // Right stick, id 10012
        rightThumb = new RockerView(getContext(), "rightThumb");
        rightThumb.setId(10012);
        LayoutParams layoutParams14 = new LayoutParams(
                toPx(100, getContext()),
                toPx(100, getContext()));
        // Its bottom is level with the pad and its right edge sits 90dp left of X's right edge.
        layoutParams14.addRule(ALIGN_BOTTOM, 10013);
        layoutParams14.addRule(ALIGN_RIGHT, 10007);
        layoutParams14.setMargins(0, 0, toPx(90, getContext()), 0);
        rightThumb.setLayoutParams(layoutParams14);
        addView(rightThumb);

        //Start  id=10005
        buttonStart = new RoundRectView(getContext(), "START");
        buttonStart.setId(10005);
        LayoutParams layoutParams6 = new LayoutParams(
                toPx(100, getContext()),
                toPx(40, getContext()));
        layoutParams6.addRule(ALIGN_TOP, 10001);
        layoutParams6.addRule(ALIGN_RIGHT, 10003);
        // START shares LT's top, with its right edge 150dp left of RT's right edge.
        layoutParams6.setMargins(0, 0, toPx(150, getContext()), 0);
        buttonStart.setLayoutParams(layoutParams6);
        addView(buttonStart);

        //Back  id=10006
        buttonBack = new RoundRectView(getContext(), "BACK");
        buttonBack.setId(10006);
        LayoutParams layoutParams7 = new LayoutParams(
                toPx(100, getContext()),
                toPx(40, getContext()));
        layoutParams7.addRule(ALIGN_TOP, 10001);
        layoutParams7.addRule(ALIGN_LEFT, 10001);
        // BACK shares LT's top and starts 150dp right of LT's left edge, 50dp past the 100dp-wide
        // LT.
        layoutParams7.setMargins(toPx(150, getContext()), 0, 0, 0);
        buttonBack.setLayoutParams(layoutParams7);
        addView(buttonBack);

    }

}
