/*
 * Each run call takes exactly one post from its own queue and passes it to the event bus. It
 * throws if the queue is empty, so every scheduled run needs a post already enqueued.
 */
package app.eventbus;

public final class AsyncPoster implements Runnable {

    public final PendingPostQueue queue;
    public final EventBus eventBus;

    public AsyncPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new PendingPostQueue(3);
    }


    @Override
    public final void run() {
        PendingPost pendingPost = queue.poll();
        if (pendingPost == null) {
            throw new IllegalStateException("No pending post available");
        }
        eventBus.invokeSubscriber(pendingPost);
    }

}
