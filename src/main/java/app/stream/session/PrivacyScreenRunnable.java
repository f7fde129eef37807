/*
 * Shows a toast saying the privacy screen was disabled (mode 0) or enabled (mode 1); any other
 * mode shows nothing.
 */
package app.stream.session;

import app.screen.ToastUtil;

public final class PrivacyScreenRunnable implements Runnable {
    public final int mode; // 0 = disabled, 1 = enabled

    public PrivacyScreenRunnable(int mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                ToastUtil.ToastHelper.showToast("Privacy Screen Disabled.");
                break;
            case 1:
                ToastUtil.ToastHelper.showToast("Privacy Screen Enabled.");
                break;
            default:
                break;
        }
    }
}
