package pro.alvetro.api.util;

/**
 * A job with a single execute call that takes no arguments and returns nothing.
 */
public interface SchedulerJob {
    void execute();
}
