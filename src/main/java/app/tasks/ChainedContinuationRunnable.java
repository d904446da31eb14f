/*
 * Runs a continuation that returns a Task and passes that inner task's outcome to a completion
 * source, so the source finishes only when the returned task does. Cancellation is checked before
 * the continuation runs and again when the inner task completes. A null returned task gives a null
 * result.
 */
package app.tasks;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.CancellationException;

public final class ChainedContinuationRunnable implements Runnable {
    public final CancellationToken cancellationToken;
    public final Task.TaskCompletionSource taskSource;
    public final Continuation continuation;
    public final Task task;

    public ChainedContinuationRunnable(CancellationToken cancellationToken, Task.TaskCompletionSource taskSource, Continuation continuation, Task task) {
        super();
        this.cancellationToken = cancellationToken;
        this.taskSource = taskSource;
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    public void run() {

        // A null token means cancellation is never requested; a cancelled token skips the
        // continuation entirely.
        if (this.cancellationToken != null && this.cancellationToken.isCancellationRequested()) {
            this.taskSource.setCancelled();
        } else {
            try {
                // The cast requires a Task or null; any other return type throws
                // ClassCastException, which is caught below as an error.
                Task result = (Task)this.continuation.then(task);
                if (result == null) {
                    taskSource.setResult(null);
                } else {
                    result.continueWith(new Continuation() {
                        @Override
                        public Object then(Task task) {
                            // The token is checked again because it may be cancelled while the
                            // inner task runs, and it takes precedence over the inner task's own
                            // outcome.
                            if (ChainedContinuationRunnable.this.cancellationToken != null && ChainedContinuationRunnable.this.cancellationToken.isCancellationRequested()) {
                                ChainedContinuationRunnable.this.taskSource.setCancelled();
                            } else if (task.isCancelled()) {
                                ChainedContinuationRunnable.this.taskSource.setCancelled();
                            } else if (task.isFaulted()) {
                                ChainedContinuationRunnable.this.taskSource.setError(task.getError());
                            } else {
                                ChainedContinuationRunnable.this.taskSource.setResult(task.getResult());
                            }

                            return null;
                        }
                    });
                }
            } catch (CancellationException e) {
                // This catch must come before the general one so that a thrown
                // CancellationException means cancellation, not an error.
                this.taskSource.setCancelled();
            } catch (Exception e) {
                this.taskSource.setError(e);
            }

        }
    }
}
