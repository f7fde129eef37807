package com.google.android.material.internal;

import android.view.View;

import viewsupport.ViewAttachUtils;

/**
 * Runs once when the view is added to a window, then unregisters itself.
 */
public final class j_2 implements View.OnAttachStateChangeListener {

    @Override
    public void onViewAttachedToWindow(View v) {
        // Unregister the listener first, so it fires only once
        v.removeOnAttachStateChangeListener(this);
        // Removing the listener before this call means it stays removed even if onAttached throws.
        ViewAttachUtils.onAttached(v);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
