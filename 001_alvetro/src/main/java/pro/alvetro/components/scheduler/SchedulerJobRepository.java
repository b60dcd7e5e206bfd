/*
 * Holds one shared registry of job maps, keyed by extension name. It is filled once, when its
 * single instance is built, by asking the plugin manager for every SchedulerJobContrib extension
 * and registering each one's job map under its name. The outer map is observable, so listeners on
 * getValues see later register and unregister calls.
 */
package pro.alvetro.components.scheduler;

import java.util.HashMap;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;

import pro.alvetro.api.util.SchedulerJob;
import pro.alvetro.api.util.SchedulerJobContrib;
import pro.alvetro.components.plugin.PlugInManagerComponents;

public class SchedulerJobRepository {

    private static final SchedulerJobRepository instance = new SchedulerJobRepository();

    public static SchedulerJobRepository getInstance() {
        return instance;
    }

    private final ObservableMap<String, ObservableMap<String, ? extends SchedulerJob>> values =
            FXCollections.observableMap(new HashMap<>());
    /**
     * The values field is declared after the static instance, but instance-field initializers run
     * before the constructor body, so the register calls here already find the map.
     */
    private SchedulerJobRepository() {
        final List<SchedulerJobContrib> extensions = PlugInManagerComponents.getInstance().getIPlugInManager()
                .getExtensions(SchedulerJobContrib.class);
        // Extensions are registered in list order, so when two extensions report the same name,
        // the later one's job map replaces the earlier one.
        for (final SchedulerJobContrib extension: extensions) {
            final String name = extension.getName();
            final ObservableMap<String, ? extends SchedulerJob> jobs = extension.getJobs();
            register(name, jobs);
        }
    }

    /**
     * Does nothing; the plugin scan already ran when class initialization created the instance.
     */
    public void init() {
    }

    public void register(final String key, final ObservableMap<String, ? extends SchedulerJob> val) {
        values.put(key, val);
    }

    public void unregister(final String key) {
        values.remove(key);
    }

    public ObservableMap<String, ObservableMap<String, ? extends SchedulerJob>> getValues() {
        return values;
    }
}
