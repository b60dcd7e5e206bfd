/*
 * Runs a repeating poll of the Smaart client manager on one named scheduler thread. start
 * schedules a PollingFunctionExecutorThread with no initial delay and one second between the end
 * of one run and the start of the next. stop cancels that task, shuts the scheduler down and drops
 * both references.
 */
package pro.alvetro.rationalacoustics.device.smaart.websocketclient.endpointpooler;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import pro.alvetro.domain.utils.Executor;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.SmaartClientManager;

import static java.util.Objects.isNull;

public class EndpointPooler {

    /**
     * Threads get numbered names such as "SmaartEndpoint-thread-0".
     */
    private static final ThreadFactory discoveryThreadFactory =
        new ThreadFactoryBuilder().setNameFormat("SmaartEndpoint-thread-%d")
            .build();
    private ScheduledExecutorService endpointPoolerScheduler = Executor.newSingleThreadScheduledExecutor(
        discoveryThreadFactory);
    private ScheduledFuture<?> endpointPoolerHandle;
    private final SmaartClientManager smaartClientManager;

    public EndpointPooler(SmaartClientManager smaartClientManager) {
        this.smaartClientManager = smaartClientManager;
    }

    public void start() {
        final PollingFunctionExecutorThread command = new PollingFunctionExecutorThread(smaartClientManager);
        // A fixed delay, not a fixed rate, so a slow poll pushes the next one back. With a single
        // thread, runs never overlap.
        endpointPoolerHandle = endpointPoolerScheduler.scheduleWithFixedDelay(command, 0, 1, TimeUnit.SECONDS);
    }

    public void stop() {
        // Acts only while a task is scheduled and not cancelled, so a repeated stop does nothing.
        if (!isNull(endpointPoolerHandle) && !endpointPoolerHandle.isCancelled()) {
            // true interrupts a poll that is running.
            endpointPoolerHandle.cancel(true);

            Executor.shutdown(endpointPoolerScheduler);

            endpointPoolerHandle = null;
            endpointPoolerScheduler = null;
        }
    }
}
