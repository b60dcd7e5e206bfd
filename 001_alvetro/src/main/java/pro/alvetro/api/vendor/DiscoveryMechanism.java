/*
 * Base for a discovery process whose subclasses start and stop the real work and expose its
 * scheduled task. Suspend raises an interrupt flag and waits for that task. Resume clears the flag
 * and restarts only if discovery was running when suspended.
 */
package pro.alvetro.api.vendor;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;

import org.apache.logging.log4j.LogManager;

public abstract class DiscoveryMechanism {

    private boolean running;
    private boolean runningBeforeSuspend;
    private boolean interruptedDicoveryRequest = false;

    protected abstract void internalStart();
    protected abstract void internalStop();

    public void start() {
        // Stopping first keeps a repeated start from leaving earlier work running.
        internalStop();
        this.running = true;
        internalStart();
    }

    public void stop() {
        internalStop();
        this.running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void suspend(){
        // Does not clear running or call internalStop; it only records the state that resume
        // checks.
        runningBeforeSuspend = running;
        setInterruptedDiscoveryRequest();
        try {
            ScheduledFuture scheduledFuture = getScheduledFuture();

            if (scheduledFuture == null){
                return;
            }

            // Blocks the caller until the task ends; an interrupt or a task failure is only logged
            // as a warning.
            scheduledFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            LogManager.getLogger().warn(e.getMessage());
        }
    }

    public void resume(){
        resetInterruptedDiscoveryRequest();

        if (!runningBeforeSuspend){
            return;
        }

        start();
    }

    protected abstract ScheduledFuture getScheduledFuture();

    /**
     * Only the flag accessors are synchronized, so the flag can be set and read from different
     * threads.
     */
    public synchronized boolean isInterruptedDiscoveryRequest() {
        return interruptedDicoveryRequest;
    }

    public synchronized void resetInterruptedDiscoveryRequest() {
        this.interruptedDicoveryRequest = false;
    }

    public synchronized void setInterruptedDiscoveryRequest() {
        this.interruptedDicoveryRequest = true;
    }
}
