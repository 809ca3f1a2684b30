/*
 * execute is synchronized, so createPool runs only once even when the first tasks arrive from
 * several threads together, and every task then goes to that one executor.
 */
package app.core;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A pool made by the subclass on the first task.
 */
public abstract class AbstractThreadPool {
    private PoolExecutor executor;

    protected abstract PoolExecutor createPool();

    public ThreadFactory getThreadFactory() {
        return Executors.defaultThreadFactory();
    }

    public synchronized void execute(Runnable r) {
        if (executor == null) {
            executor = createPool();
        }
        executor.execute(r);
    }
}
