/*
 * Checks how Task and ResultTask deliver events to listeners. A listener added after a result or
 * failure runs at once with the stored value. A result reaches result listeners before COMPLETE
 * reaches completion listeners, in the order they were added and once each. A failure goes only to
 * failure listeners and does not count as completion. Plain JUnit, with no Android runtime.
 */
package com.lanlaza.app.general.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TaskTest {

    @Test
    public void aLateListenerRunsAtOnceWithTheStoredResult() {
        ResultTask<String> task = new ResultTask<>();
        task.sendResult("done");
        List<String> seen = new ArrayList<>();
        // The registration calls return the task so they chain, and both fire during registration
        // because sendResult already stored the result and completed the task.
        task.onResultAvailable((t, event, result) -> seen.add(event + ":" + result))
                .onComplete((t, event) -> seen.add(event.name()));
        assertEquals(List.of("RESULT_AVAILABLE:done", "COMPLETE"), seen);
    }

    @Test
    public void aResultIsSignalledBeforeCompletionToEveryListenerOnce() {
        ResultTask<Integer> task = new ResultTask<>();
        List<String> seen = new ArrayList<>();
        task.onComplete((t, event) -> seen.add("complete1"));
        task.onComplete((t, event) -> seen.add("complete2"));
        task.onResultAvailable((t, event, result) -> seen.add("result" + result));
        task.sendResult(7);
        // An explicit COMPLETE after sendResult still reaches each completion listener only once.
        task.signalEvent(Task.Event.COMPLETE);
        assertEquals(List.of("result7", "complete1", "complete2"), seen);
        assertEquals(Integer.valueOf(7), task.getResult());
    }

    @Test
    public void aFailureReachesOnFailureAndNotOnComplete() {
        Task task = new Task();
        List<String> seen = new ArrayList<>();
        task.onComplete((t, event) -> seen.add("complete"))
                .onFailure((t, event, error) -> seen.add(error.getMessage()));
        // With a null message, SimpleTaskError's getMessage gives the wrapped exception's message;
        // with a given string, it gives that string instead.
        task.sendFailure(new Task.SimpleTaskError(new IllegalStateException("unbound"), null));
        task.onFailure((t, event, error) -> seen.add("late " + error.getException().getMessage()));
        assertEquals(List.of("unbound", "late unbound"), seen);
        // A failure never marks the task as completed.
        assertFalse(task.didSignalEvent(Task.Event.COMPLETE));
        assertTrue(new Task.SimpleTaskError(new Exception("e"), "given").getMessage().equals("given"));
    }
}
