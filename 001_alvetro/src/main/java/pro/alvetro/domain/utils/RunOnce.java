/*
 * Debounces tasks: each RunOnceRunnable, identified by its id, has at most one pending execution
 * on the scheduled executor. submit restarts the delay by cancelling any pending run of an equal
 * task, reverseSubmit keeps an already pending run, and cancel drops it. The map from task to
 * future is the shared state and changes only under the instance lock. A task leaves the map just
 * before it runs, so it can be submitted again from within its own run.
 */
package pro.alvetro.domain.utils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;

public class RunOnce {
    private final ConcurrentHashMap<RunOnceRunnable, ScheduledFuture<?>> runnableSet = new ConcurrentHashMap<>();
    private final ScheduledExecutorService scheduledExecutorService = Executor.newSingleThreadScheduledExecutor();


    /**
     * questo metodo presuppone che l'unicità del runnable venga delegata all'implementazione
     */
    public synchronized void submit(RunOnceRunnable runnable, long msDuration) {
        cancel(runnable);
        // After shutdown nothing is scheduled, and any equal pending task has already been dropped
        // by cancel above.
        if (scheduledExecutorService.isTerminated() || scheduledExecutorService.isShutdown()) {
            return;
        }
        ScheduledFuture<?> schedule = scheduledExecutorService.schedule(() -> run(runnable), msDuration, TimeUnit.MILLISECONDS);
        runnableSet.put(runnable, schedule);

    }

    /**
     * con questo metodo posso sottomettere un task e non riprogrammare lo stesso
     */
    public synchronized void reverseSubmit(RunOnceRunnable runnable, long msDuration) {
        if (runnableSet.containsKey(runnable)) {
            return;
        }
        if (scheduledExecutorService.isTerminated() || scheduledExecutorService.isShutdown()) {
            return;
        }
        ScheduledFuture<?> schedule = scheduledExecutorService.schedule(() -> run(runnable), msDuration, TimeUnit.MILLISECONDS);
        runnableSet.put(runnable, schedule);
    }

    /**
     * Runs the map's key that equals the captured task, so a task that was cancelled or already
     * taken out of the map is skipped. The task runs outside the lock so that long work does not
     * block submit or cancel. Its exceptions are logged here instead of being held unseen in the
     * future.
     */
    private void run(RunOnceRunnable oldRunnable) {
        RunOnceRunnable runnable = null;
        synchronized (this) {

            for (RunOnceRunnable runOnceRunnable : runnableSet.keySet()) {
                if (runOnceRunnable.equals(oldRunnable)) {
                    runnable = runOnceRunnable;
                    break;
                }
            }
            if (runnable == null) {
                return;
            }
            runnableSet.remove(runnable);
        }
        try {
            runnable.run();
        } catch (Exception e) {

            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public synchronized void cancel(RunOnceRunnable runnableType) {
        ScheduledFuture<?> scheduledFuture = runnableSet.remove(runnableType);
        if (scheduledFuture != null) {
            // Passing false lets a run that has already started finish; a run that has not started
            // yet will not execute.
            scheduledFuture.cancel(false);
        }
    }
}
