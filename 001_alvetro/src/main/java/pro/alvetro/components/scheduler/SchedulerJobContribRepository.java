/*
 * Keeps jobs of one type in an observable map backed by a HashMap, keyed by string, so listeners
 * on the map returned by getValues see each register and unregister call; registering an existing
 * key replaces its job.
 */
package pro.alvetro.components.scheduler;

import java.util.HashMap;

import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;

import pro.alvetro.api.util.SchedulerJob;

public class SchedulerJobContribRepository<T extends SchedulerJob> {

    private final ObservableMap<String, T> jobs = FXCollections.observableMap(new HashMap<>());

    public void register(String key, T job) {
        jobs.put(key, job);
    }

    public void unregister(String key) {
        jobs.remove(key);
    }

    public ObservableMap<String, T> getValues() {
        return jobs;
    }
}
