/*
 * Adds a single result to Task. sendResult stores the value and marks RESULT_AVAILABLE under the
 * lock, then calls the waiting result listeners outside it, then signals COMPLETE. A listener
 * registered after the result exists is called at once with the stored value.
 */
package com.lanlaza.app.general.task;

import java.util.ArrayList;
import java.util.List;

/**
 * A task that ends with a result: sendResult stores it, signals RESULT_AVAILABLE to the result
 * listeners, then COMPLETE.
 */
public class ResultTask<T> extends Task {

    public interface OnResultAvailableListener<T> {
        void onResultAvailable(ResultTask<T> task, Task.Event event, T result);
    }

    private final List<OnResultAvailableListener<T>> resultListeners = new ArrayList<>();
    private T result;

    public ResultTask<T> onResultAvailable(OnResultAvailableListener<T> listener) {
        // The check and the add happen under the same lock, so a racing sendResult either sees
        // this listener in the list or has already signalled, and then the listener is called
        // here; it is never missed.
        boolean available;
        synchronized (this) {
            available = didSignalEvent(Event.RESULT_AVAILABLE);
            if (!available) {
                resultListeners.add(listener);
            }
        }
        if (available) {
            listener.onResultAvailable(this, Event.RESULT_AVAILABLE, result);
        }
        return this;
    }

    @Override
    public ResultTask<T> onComplete(OnTaskEventListener listener) {
        super.onComplete(listener);
        return this;
    }

    @Override
    public ResultTask<T> onFailure(OnFailListener listener) {
        super.onFailure(listener);
        return this;
    }

    public void sendResult(T value) {
        List<OnResultAvailableListener<T>> toRun;
        synchronized (this) {
            if (didSignalEvent(Event.RESULT_AVAILABLE)) {
                // Only the first result counts; later calls change nothing and do not signal
                // COMPLETE again.
                return;
            }
            result = value;
            signalEvent(Event.RESULT_AVAILABLE);
            toRun = new ArrayList<>(resultListeners);
            // The list is copied and cleared under the lock, so each listener is called once and
            // runs without holding the lock.
            resultListeners.clear();
        }
        for (OnResultAvailableListener<T> listener : toRun) {
            listener.onResultAvailable(this, Event.RESULT_AVAILABLE, value);
        }
        // COMPLETE comes after the result listeners have run, so an onComplete listener already
        // sees the value through getResult.
        signalEvent(Event.COMPLETE);
    }

    public synchronized T getResult() {
        return result;
    }
}
