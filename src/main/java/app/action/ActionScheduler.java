/*
 * Queues events and delivers them to their actions' listeners once a tree of composite actions
 * reports ready. post adds an event, makes its action the current one and resets the delay
 * counter. update, called repeatedly with the root composite, first waits out the current action's
 * delay, then checks readiness and, if ready, drains the whole queue in order. checkReady and
 * isComplete walk the composite tree recursively, and reset empties the queue and clears the
 * processing and active flags.
 */
package app.action;

public final class ActionScheduler {
    private static ActionScheduler instance;
    /**
     * Holds posted events until a ready update drains it or reset empties it.
     */
    private ActionList queue;
    private Action current;
    /**
     * Counts the update calls spent waiting on the current action's delay; only post sets it back
     * to zero.
     */
    private int step;
    private boolean blocking;
    private boolean processing;
    private boolean active;

    public final Action getCurrent() {
        return current;
    }

    public final boolean isActive() {
        return active;
    }

    public final void post(Event event) {
        // An event whose action cannot trigger is dropped without changing current, blocking or
        // step.
        if (event.action.canTrigger()) {
            queue.enqueue(event);

            // Each accepted post overwrites these fields, so when several events are queued, the
            // delay and blocking mode of the last one govern the next update.
            blocking = event.action.isBlocking();
            current = event.action;
            step = 0;
        }
    }

    public final void reset() {
        queue.clear();
        processing = false;
        active = false;
    }

    public static ActionScheduler getInstance() {
        if (instance == null) {
            instance = new ActionScheduler();
        }
        return instance;
    }

    public final boolean isBlocking() {
        return blocking;
    }

    public final boolean isProcessing() {
        return processing;
    }

    public final void update(CompositeAction composite) {
        if (queue.size() <= 0) {
            return;
        }

        active = true;

        // Wait out the current action's delay before dispatching
        if (current.getDelay() > 0) {
            // With a delay of 3, calls see step 0, 1 and 2 and return. The fourth call sees 3 and
            // goes on to dispatch. Because step keeps growing, the delay is not applied again
            // until the next post.
            if (step++ < current.getDelay()) {
                return;
            }
        }

        processing = true;
        Event currentEvent;

        // When not ready, the queue stays intact and the check is retried on the next update.
        if (checkReady(composite)) {
            // Every queued event is handled in this one pass; an event without an action or a
            // listener is removed without being delivered.
            while (queue.size() > 0) {
                currentEvent = (Event) queue.dequeue();
                if (currentEvent.action != null && currentEvent.action.getEventListener() != null) {
                    currentEvent.action.getEventListener().onCommand(currentEvent);
                }
            }
        }
    }

    /**
     * True only when the composite's own complete condition and every descendant's condition are
     * finished or absent. Nested composites are checked recursively, and the first unfinished one
     * ends the scan.
     */
    public final boolean isComplete(CompositeAction composite) {
        Action action;
        boolean complete = (composite.completeCondition == null || composite.completeCondition.isFinished());

        for (int i = 0; i < composite.getChildCount(); ++i) {
            if ((action = composite.getChild(i)) instanceof CompositeAction) {
                if (!isComplete((CompositeAction) action)) {
                    complete = false;
                    break;
                }
            } else if (action.completeCondition != null && !action.completeCondition.isFinished()) {
                complete = false;
                break;
            }
        }

        return complete;
    }

    private boolean checkReady(CompositeAction composite) {
        Action action;
        // In blocking mode, the child whose id matches current decides readiness alone. A ready
        // nested composite met earlier ends the search with true; if neither is found, the full
        // check below runs.
        if (blocking) {
            for (int i = 0; i < composite.getChildCount(); ++i) {
                if ((action = composite.getChild(i)).getId() == current.getId()) {
                    return action.readyCondition == null || action.readyCondition.isFinished();
                }

                if (action instanceof CompositeAction && checkReady((CompositeAction) action)) {
                    return true;
                }
            }
        }

        boolean ready = (composite.readyCondition == null || composite.readyCondition.isFinished());

        for (int i = 0; i < composite.getChildCount(); ++i) {
            if ((action = composite.getChild(i)) instanceof CompositeAction) {
                if (!checkReady((CompositeAction) action)) {
                    ready = false;
                    break;
                }
            } else if (action.readyCondition != null && !action.readyCondition.isFinished()) {
                ready = false;
                break;
            }
        }

        return ready;
    }

    private ActionScheduler() {
        queue = new ActionList();
        processing = false;
        blocking = false;
        active = false;
    }
}
