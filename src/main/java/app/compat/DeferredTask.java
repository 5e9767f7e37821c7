/*
 * Packs one of seven deferred actions into a Runnable: an int kind picks the action and an untyped
 * payload supplies its target, which run() casts to the type that kind expects. Kinds 0 to 5 each
 * forward to a scheduler, owner, listener, executor, check or dispatcher, and every other kind
 * counts down a latch. The payload's type must match the kind, or the cast throws
 * ClassCastException when run() executes.
 */
package app.compat;

import java.lang.ref.WeakReference;

import host.AppHost;
import core.CountdownLatch;
import core.Checks;
import core.Dispatcher;
import core.EventType;
import core.Listener;
import core.RemovableItem;
import core.RequestWrapper;
import core.Session;
import core.SessionHolder;
import core.SessionTask;
import core.Task;
import core.TaskHolder;
import core.TrackedListener;

// Runs one of several deferred actions, selected by kind.
public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object payload;

    public DeferredTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final PendingRemoval pending = (PendingRemoval) payload;
                AppHost.core.scheduler.remove(pending.item);
                return;
            }
            case 1: {
                final RemovableItem item = (RemovableItem) payload;
                // Items already marked removed are skipped, so detach is not called for them.
                if (!item.removed) {
                    item.owner.detach(item);
                }
                return;
            }
            case 2: {
                // get() returns null once the listener has been garbage collected, and the event
                // is then dropped.
                final Listener listener = ((WeakReference<TrackedListener>) payload).get();
                if (listener != null) {
                    listener.onEvent(EventType.DEFAULT);
                }
                return;
            }
            case 3: {
                final TaskHolder holder = (TaskHolder) payload;
                // A kind 1 Task is built around the same holder and runs on the holder's own
                // executor, not on this thread.
                holder.executor.execute(new Task(1, holder));
                return;
            }
            case 4: {
                final RequestWrapper wrapper = (RequestWrapper) payload;
                Checks.verify(wrapper.request.getFlags(), "persistFlags");
                return;
            }
            case 5: {
                final SessionHolder holder = (SessionHolder) payload;
                final Session session = holder.session;
                ((Dispatcher) session.owner).post(new SessionTask(session));
                return;
            }
            default: {
                final CountdownLatch latch = (CountdownLatch) payload;
                synchronized (latch.lock) {
                    // A closed latch is left untouched and its count does not change.
                    if (!latch.closed) {
                        // Decrement under the lock: count 1 becomes 0 and releases the latch,
                        // while count 0 becomes -1 and records an IllegalStateException as the
                        // latch error instead.
                        long next = latch.count + -1L;
                        latch.count = next;

                        if (next <= 0L) {
                            if (next < 0L) {
                                IllegalStateException failure = new IllegalStateException();
                                // Taking the lock already held here is allowed because Java
                                // monitors are reentrant.
                                synchronized (latch.lock) {
                                    latch.error = failure;
                                }
                            } else {
                                latch.release();
                            }
                        }
                    }
                }
            }
        }
    }

    // Holds the listener weakly so the pending task does not keep it alive.
    public DeferredTask(TrackedListener listener) {
        kind = 2;
        payload = new WeakReference<>(listener);
    }
}
