/*
 * Creates one cached thread pool when the class loads, and every instance exposes that same pool
 * instead of creating its own.
 */
package app.eventbus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundExecutors {

    public static final ExecutorService sharedExecutor = Executors.newCachedThreadPool();

    public final ExecutorService executor;

    public BackgroundExecutors() {
        this.executor = sharedExecutor;
    }

}
