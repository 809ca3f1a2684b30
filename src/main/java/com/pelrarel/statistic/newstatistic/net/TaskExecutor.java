/*
 * Runs submitted Runnables on one shared cached thread pool, printing any exception thrown while
 * handing a task to the pool.
 */
package com.pelrarel.statistic.newstatistic.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    static final private ExecutorService executor = Executors.newCachedThreadPool();

    static public void execute(Runnable command) {
        try {
            executor.execute(command);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
