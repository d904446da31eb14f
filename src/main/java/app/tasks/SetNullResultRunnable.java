/*
 * When run, completes the given source with a null result; Bolts setResult throws if the task has
 * already completed.
 */
package app.tasks;

import bolts.Task;

public final class SetNullResultRunnable implements Runnable {
    public final Task.TaskCompletionSource taskSource;

    public SetNullResultRunnable(Task.TaskCompletionSource taskSource) {
        super();
        this.taskSource = taskSource;
    }

    @Override
    public void run() {
        this.taskSource.setResult(null);
    }
}
