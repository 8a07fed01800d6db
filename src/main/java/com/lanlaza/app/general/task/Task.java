/*
 * Records which events have happened and passes them to listeners. Completion and failure each
 * keep their own listener list. A signal or failure is recorded under the task's lock, and the
 * waiting listeners are taken out of the list and run after the lock is released. A listener added
 * after its event has already happened is not queued but run right away.
 */
package com.lanlaza.app.general.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * A unit of work that signals events to its listeners. A listener added after its event has been
 * signalled runs at once with the stored event or error. Listeners run on the signalling thread.
 */
public class Task {

    public enum Event {
        COMPLETE, RESULT_AVAILABLE, CANCEL, FAIL
    }

    public interface TaskError {
        Exception getException();

        String getMessage();

        String getLocalizedMessage(Context context);
    }

    public interface OnTaskEventListener {
        void onTaskEvent(Task task, Event event);
    }

    public interface OnFailListener {
        void onFail(Task task, Event event, TaskError error);
    }

    public static class SimpleTaskError implements TaskError {
        private final Exception exception;
        private final String message;

        public SimpleTaskError(Exception exception, String message) {
            this.exception = exception;
            this.message = message;
        }

        @Override
        public Exception getException() {
            return exception;
        }

        /**
         * Falls back to the exception's message when no message was given; when both are null it
         * returns null.
         */
        @Override
        public String getMessage() {
            if (message == null && exception != null) {
                return exception.getMessage();
            }
            return message;
        }

        @Override
        public String getLocalizedMessage(Context context) {
            // No context-based lookup; the plain message is returned.
            return getMessage();
        }
    }

    /**
     * Every event signalled so far; an event is added only once.
     */
    private final EnumSet<Event> signalled = EnumSet.noneOf(Event.class);
    private final List<OnTaskEventListener> completeListeners = new ArrayList<>();
    private final List<OnFailListener> failListeners = new ArrayList<>();
    /**
     * The first failure; its being non-null is what marks the task failed for onFailure and
     * sendFailure.
     */
    private TaskError error;

    public Task onComplete(OnTaskEventListener listener) {
        boolean done;
        synchronized (this) {
            done = signalled.contains(Event.COMPLETE);
            if (!done) {
                completeListeners.add(listener);
            }
        }
        if (done) {
            listener.onTaskEvent(this, Event.COMPLETE);
        }
        return this;
    }

    /**
     * Decides on the stored error, not on the signalled set, so a FAIL passed to signalEvent alone
     * does not run these listeners.
     */
    public Task onFailure(OnFailListener listener) {
        TaskError failed;
        synchronized (this) {
            failed = error;
            if (failed == null) {
                failListeners.add(listener);
            }
        }
        if (failed != null) {
            listener.onFail(this, Event.FAIL, failed);
        }
        return this;
    }

    public void signalEvent(Event event) {
        List<OnTaskEventListener> toRun = null;
        synchronized (this) {
            // EnumSet.add returns false when the event is already present, so a repeated signal is
            // ignored.
            if (!signalled.add(event)) {
                return;
            }
            // Only COMPLETE has a listener list; other events are just recorded so didSignalEvent
            // can report them.
            if (event == Event.COMPLETE) {
                toRun = new ArrayList<>(completeListeners);
                completeListeners.clear();
            }
        }
        if (toRun != null) {
            for (OnTaskEventListener listener : toRun) {
                listener.onTaskEvent(this, event);
            }
        }
    }

    /**
     * The first failure wins; later calls are ignored. FAIL is recorded, but COMPLETE is not
     * signalled.
     */
    public void sendFailure(TaskError taskError) {
        List<OnFailListener> toRun;
        synchronized (this) {
            if (error != null) {
                return;
            }
            error = taskError;
            signalled.add(Event.FAIL);
            toRun = new ArrayList<>(failListeners);
            failListeners.clear();
        }
        for (OnFailListener listener : toRun) {
            listener.onFail(this, Event.FAIL, taskError);
        }
    }

    public void setProgress(int progress, int max) {
    }

    /**
     * Synchronized, so it reads the set consistently while another thread is signalling.
     */
    public synchronized boolean didSignalEvent(Event event) {
        return signalled.contains(event);
    }
}
