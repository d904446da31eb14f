/*
 * Calls a continuation on a task and puts its return value, a cancellation or a thrown exception
 * into a completion source, unless an optional token is already cancelled.
 */
package app.tasks;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.CancellationException;

public final class ContinuationRunnable implements Runnable {
    public final CancellationToken cancellationToken;
    public final Task.TaskCompletionSource taskSource;
    public final Continuation continuation;
    public final Task task;

    public ContinuationRunnable(CancellationToken cancellationToken, Task.TaskCompletionSource taskSource, Continuation continuation, Task task) {
        super();
        this.cancellationToken = cancellationToken;
        this.taskSource = taskSource;
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    public void run() {

        if (this.cancellationToken != null && this.cancellationToken.isCancellationRequested()) {
            this.taskSource.setCancelled();
        } else {
            try {
                Object result = this.continuation.then(task);
                // Any return value, including null or a Task object, becomes the result as is;
                // nothing waits on a returned task.
                this.taskSource.setResult(result);
            } catch (CancellationException e) {
                this.taskSource.setCancelled();
            } catch (Exception e) {
                this.taskSource.setError(e);
            }
        }
    }
}
