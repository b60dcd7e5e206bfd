/*
 * Pairs a trigger ID with the list of Configuration objects for the actions tied to that trigger,
 * as a bean with getters and setters. The list is stored and returned by reference and stays null
 * until it is set.
 */
package pro.alvetro.components.actions.serialization.configs;

import java.util.List;

public class TriggerConfiguration {
    private long triggerID;
    private List<Configuration> associatedActionsConfigurations;

    public long getTriggerID() {
        return triggerID;
    }

    public List<Configuration> getAssociatedActionsConfigurations() {
        return associatedActionsConfigurations;
    }

    public void setTriggerID(long triggerID) {
        this.triggerID = triggerID;
    }

    public void setAssociatedActionsConfigurations(List<Configuration> associatedActionsConfigurations) {
        this.associatedActionsConfigurations = associatedActionsConfigurations;
    }
}
