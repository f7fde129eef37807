package com.google.android.material.internal;

import android.view.View;

import viewsupport.ViewAttachUtils;

/**
 * View 被添加到 Window 时执行一次处理，随后立即解绑自身。
 */
public final class j_2 implements View.OnAttachStateChangeListener {

    @Override
    public void onViewAttachedToWindow(View v) {
        // 👉 先解绑监听器，保证只触发一次
        v.removeOnAttachStateChangeListener(this);
        // Removing the listener before this call means it stays removed even if onAttached throws.
        ViewAttachUtils.onAttached(v);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
