/*
 * Sends one key's code as state 1 then state 0, then lets go of any held modifiers, so a held
 * combination covers just this one key.
 */
package com.ralrorel.stream.ui.keyboard;

import android.view.View;

import app.keyboard.layout.ResetViewStateTask;

public final class KeyClickListener implements View.OnClickListener {
    public final WinComputerKeyboardView owner;
    public final int keyCode;


    public KeyClickListener(WinComputerKeyboardView owner, int keyCode) {
        this.owner = owner;
        this.keyCode = keyCode;
    }

    @Override
    public void onClick(View view) {
        owner.keyInjector.sendKey(keyCode, 1);
        owner.keyInjector.sendKey(keyCode, 0);
        if (view != null) {
            view.post(new ResetViewStateTask(view));
        }
        // With Ctrl held in combination mode, tapping C sends Ctrl+C, then Ctrl up.
        owner.releaseModifiers();
    }
}
