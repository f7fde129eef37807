/*
 * Runnable that HintBarAnimator posts in two roles, chosen by actionId: with 0 it runs the
 * animated hide once the show delay ends, and with any other value it finishes a fade-out.
 */
package app.stream;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class DelayedAction implements Runnable {
    // 0: animated hide; otherwise: end action of the hide animation
    public final int actionId;
    public final HintBarAnimator target;

    public DelayedAction(HintBarAnimator hintBarAnimator, int i) {
        this.actionId = i;
        this.target = hintBarAnimator;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.actionId;
        HintBarAnimator hintBarAnimator = this.target;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(hintBarAnimator, "this$0");
                hintBarAnimator.hide(false);
                break;
            default:
                Intrinsics.checkNotNullParameter(hintBarAnimator, "this$0");
                View view = hintBarAnimator.label;
                // Alpha and offset go back to rest so the label is not left faded and shifted once
                // the container is gone.
                view.setAlpha(1.0f);
                view.setTranslationY(0.0f);
                hintBarAnimator.container.setVisibility(View.GONE);
                break;
        }
    }
}
