/*
 * Delivers posts on at most one pooled thread at a time. post enqueues under this object's monitor
 * and starts this runnable on the bus executor only when no run is active. run drains the queue,
 * invoking subscribers in order, and clears the flag once the queue stays empty. Because post and
 * the final empty check both hold the monitor, no post is left queued without a runner.
 */
package app.eventbus;

public final class BackgroundPoster implements Runnable {

    public final PendingPostQueue queue;
    public final EventBus eventBus;

    /**
     * Read and written by both the posting thread and the pool thread, and checked under the
     * monitor before another run is scheduled.
     */
    public volatile boolean executing;

    public BackgroundPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new PendingPostQueue(3);
    }

    public final void post(Object event, Subscription subscription) {
        PendingPost pendingPost = PendingPost.obtain(event, subscription);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!executing) {
                executing = true;
                eventBus.executorService.execute(this);
            }
        }
    }

    @Override
    public final void run() {
        try {
            try {
                while (true) {
                    // take can return null after waiting a second with nothing queued. The second
                    // poll under the monitor catches a post that arrived in between, so executing
                    // is cleared only when the queue is really empty.
                    PendingPost pendingPost = queue.take();
                    if (pendingPost == null) {
                        synchronized (this) {
                            pendingPost = queue.poll();
                            if (pendingPost == null) {
                                executing = false;
                                return;
                            }
                        }
                    }
                    eventBus.invokeSubscriber(pendingPost);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().getName();
            }
        } finally {
            // Also runs after an interrupt, so the next post schedules a fresh run instead of
            // assuming one is still active.
            executing = false;
        }
    }

}
