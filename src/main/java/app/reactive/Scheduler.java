/*
 * Runs an Action on a Worker that subclasses supply through createWorker. schedule makes a fresh
 * worker for each call, wraps the action in a ScheduledRunnable and hands it to that worker. The
 * returned handle disposes the worker, and running the task disposes it as well once the action
 * finishes or throws.
 */
package app.reactive;

import app.disposables.Disposable;
import app.schedulers.CancellableTask;
import app.tasks.ScheduledTasks.Action;
import app.workers.WorkerScheduler.Worker;

import java.util.concurrent.TimeUnit;

public abstract class Scheduler {

    static {
        // The drift tolerance is read but not kept.
        final long value = Long.getLong("rx3.scheduler.drift-tolerance", 15L);
        // With the default of 15 minutes this yields 900,000,000,000 nanoseconds.
        TimeUnit.MINUTES.toNanos(value);
    }

    public abstract Worker createWorker();

    public Disposable schedule(Action run, TimeUnit unit) {
        // Each call gets its own worker, so disposing one returned handle leaves other scheduled
        // actions alone.
        final Worker worker = createWorker();
        ScheduledRunnable runnable = new ScheduledRunnable(run,worker);
        worker.schedule(runnable,unit);
        return runnable;
    }

    public static abstract class TaskWorker implements Disposable {

        public void scheduleNow(Runnable task) {
            schedule(task, TimeUnit.NANOSECONDS);
        }

        public abstract Disposable schedule(Runnable task, TimeUnit unit);

    }

    public static final class ScheduledRunnable implements Disposable, Runnable {

        public Thread runner;
        public final Runnable decoratedRun;
        public final TaskWorker worker;

        public ScheduledRunnable(Action run, TaskWorker taskWorker) {
            this.decoratedRun = run;
            this.worker = taskWorker;
        }

        @Override
        public final void run() {
            // Recording the running thread lets dispose tell the self-dispose from the finally
            // block apart from a call made elsewhere.
            runner = Thread.currentThread();
            try {
                decoratedRun.run();
            } finally {
                dispose();
                runner = null;
            }
        }

        @Override
        public final void dispose() {
            // When the dispose comes from its own run and the worker is a CancellableTask, the
            // disposed flag lets the worker's dispose happen at most once; calls from other
            // threads or on other worker types dispose every time.
            if (runner == Thread.currentThread() && worker instanceof CancellableTask) {
                CancellableTask task = (CancellableTask) worker;
                if (!task.disposed) {
                    worker.dispose();
                    task.disposed = true;
                }
            } else worker.dispose();
        }
    }
}
