package pro.alvetro.api.util;

import javafx.collections.ObservableMap;

import org.pf4j.ExtensionPoint;

/**
 * Plugin that contributes a named, observable map of scheduler jobs keyed by string.
 */
public interface SchedulerJobContrib extends ExtensionPoint {
    String getName();
    ObservableMap<String, ? extends SchedulerJob> getJobs();
}
