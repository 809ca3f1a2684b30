/*
 * Thread pool over an unbounded queue whose threads come from a caller's factory, then get renamed
 * and daemon-flagged.
 */
package app.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PoolExecutor extends ThreadPoolExecutor {

    private PoolExecutor(int core, int max, long keepAlive, TimeUnit unit, ThreadFactory factory) {
        // With an unbounded LinkedBlockingQueue the pool does not grow past core threads, because
        // max only applies once the queue is full.
        super(core, max, keepAlive, unit, new LinkedBlockingQueue<Runnable>(), factory);
    }

    /**
     * Threads are named after the pool and made daemon threads when daemon is true.
     */
    public static PoolExecutor create(final String name, int core, int max, long keepAlive, TimeUnit unit, final boolean daemon,
                                      final ThreadFactory factory) {
        return new PoolExecutor(core, max, keepAlive, unit, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = factory.newThread(r);
                // Example: pool "io" and a thread with id 12 give the name "io-12"; the id keeps
                // names distinct.
                t.setName(name + "-" + t.getId());
                t.setDaemon(daemon);
                return t;
            }
        });
    }

    /**
     * Lets idle core threads end after keepAlive as well; ThreadPoolExecutor rejects true when
     * keepAlive is not positive.
     */
    public void setAllowCoreTimeout(boolean allow) {
        allowCoreThreadTimeOut(allow);
    }
}
