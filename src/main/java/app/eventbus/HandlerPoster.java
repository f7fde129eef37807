/*
 * Delivers queued posts on the looper thread this handler is bound to. Each message drains the
 * queue for at most maxMillisInLoop milliseconds, then posts a new message to itself so the looper
 * can handle other work before delivery continues. handlerActive stays true only while such a
 * follow-up message is pending.
 */
package app.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public final class HandlerPoster extends Handler {

    public final PendingPostQueue queue;
    public final int maxMillisInLoop;
    public final EventBus eventBus;

    public boolean handlerActive;

    public HandlerPoster(EventBus eventBus, Looper looper) {
        super(looper);
        this.eventBus = eventBus;
        // A 10 ms time slice per message: at least one post is always delivered, and further posts
        // only until 10 ms have passed.
        this.maxMillisInLoop = 10;
        queue = new PendingPostQueue(3);
    }

    @Override
    public final void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            do {
                PendingPost pendingPost = queue.poll();
                // Re-polling under the monitor ensures handlerActive is cleared only when the
                // queue is truly empty at that moment.
                if (pendingPost == null) {
                    synchronized (this) {
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            handlerActive = false;
                            return;
                        }
                    }
                }
                eventBus.invokeSubscriber(pendingPost);
            } while (SystemClock.uptimeMillis() - started < maxMillisInLoop);
            // If the follow-up message cannot be queued, t0.c is thrown, and the finally block
            // leaves handlerActive false because rescheduled was never set.
            if (!sendMessage(obtainMessage())) {
                throw new t0.c("Could not send handler message");
            }
            rescheduled = true;
        } finally {
            // True only when a follow-up message was queued; a return on an empty queue or an
            // exception leaves it false.
            handlerActive = rescheduled;
        }
    }

}
