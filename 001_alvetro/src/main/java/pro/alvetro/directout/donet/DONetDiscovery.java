/*
 * Runs DONet discovery. internalStart starts DONetManager and schedules a query: the first after 3
 * seconds, then each one 20 seconds after the previous run finishes. internalStop cancels the
 * schedule, interrupting a scan in progress, before it stops DONetManager.
 */
package pro.alvetro.directout.donet;

import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.vendor.DiscoveryMechanism;
import pro.alvetro.domain.utils.Executor;

public class DONetDiscovery extends DiscoveryMechanism {

    private ScheduledFuture scheduledFuture;

    protected void internalStart() {
        DONetManager.getInstance().start();

        ScheduledExecutorService scheduledExecutorService = Executor.getScheduledExecutorService();
        ScanRunnable scanRunnable = new ScanRunnable();
        scheduledFuture = scheduledExecutorService.scheduleWithFixedDelay(scanRunnable, 3, 20, TimeUnit.SECONDS);
    }

    protected void internalStop() {
        if (scheduledFuture != null && !scheduledFuture.isCancelled() && !scheduledFuture.isDone()) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }

        DONetManager.getInstance().stop();
    }

    protected ScheduledFuture getScheduledFuture() {
        return scheduledFuture;
    }

    class ScanRunnable implements Runnable {

        @Override
        public void run() {
             try {
                // A failed send is only logged, and the next scheduled run tries again.
                DONetManager.getInstance().doDiscovery();
            } catch (IOException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }

            // Under scheduleWithFixedDelay, an exception thrown from a run suppresses all later
            // runs, so this ends scanning once discovery is asked to stop.
            if (isInterruptedDiscoveryRequest()) {
                throw new RuntimeException("DONet scanner interrupted!");
            }
        }
    }
}
