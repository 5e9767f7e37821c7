/*
 * Has the event logger drain two queues against the same events, handling the "to" queue fully
 * before the "of" queue.
 */
package signals;

import java.util.ArrayDeque;

import z3.z01;

public final class QueueFlushRunnable implements Runnable {
    public QueueFlushRunnable(EventLogger eventLogger, z01 events, ArrayDeque toQueue, ArrayDeque ofQueue) {
        this.eventLogger = eventLogger;
        this.events = events;
        this.toQueue = toQueue;
        this.ofQueue = ofQueue;
    }

    @Override
    public final void run() {
        var logger = this.eventLogger;
        var pending = this.events;
        // The label passed with each call tells processQueue which queue it is handling.
        logger.processQueue(pending, this.toQueue, "to");
        logger.processQueue(pending, this.ofQueue, "of");
    }

    public final EventLogger eventLogger;
    public final z01 events;
    public final ArrayDeque toQueue;
    public final ArrayDeque ofQueue;
}
