/*
 * Runs the stored task once when the queue goes idle; returning false removes the handler.
 */
package app.core;

import android.os.MessageQueue;

final class IdleCallback implements MessageQueue.IdleHandler {
    Runnable task;

    @Override
    public boolean queueIdle() {
        task.run();
        return false;
    }
}
