/*
 * Exposes the repository's recall jobs to the pf4j plugin system as scheduler jobs grouped under
 * the name "Global View".
 */
package pro.alvetro.panels.globalview;

import javafx.collections.ObservableMap;

import org.pf4j.Extension;

import pro.alvetro.api.util.SchedulerJob;
import pro.alvetro.api.util.SchedulerJobContrib;

@Extension
public class GlobalViewSchedulerJobContrib implements SchedulerJobContrib {

    public static final String JOB_GROUP = "Global View";

    @Override
    public String getName() {
        return JOB_GROUP;
    }

    @Override
    public ObservableMap<String, ? extends SchedulerJob> getJobs() {
        return GlobalViewSchedulerJobRepository.getInstance().getValues();
    }
}
