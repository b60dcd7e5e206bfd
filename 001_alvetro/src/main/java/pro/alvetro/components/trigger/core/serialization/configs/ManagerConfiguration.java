/*
 * Plain data holder that Jackson maps to and from a manager's saved settings. ManagerConfigurator
 * fills it from a live manager and reads it back to build one. On read, unknown JSON properties
 * are skipped instead of causing a failure.
 */
package pro.alvetro.components.trigger.core.serialization.configs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ManagerConfiguration {

    private String managerName;
    private String managerType;
    private boolean enabled;
    /**
     * Free-form settings written by a subclass's setManagerDetails. The base configurator neither
     * reads nor writes this map.
     */
    private Map<String, Object> interfaceDetails;
    private List<MatchingRuleConfiguration> matchingRules;
    /**
     * One entry for each read-only trigger, on any remote controller, whose interface string
     * matches this manager's.
     */
    private List<ReadOnlyTriggerConfiguration> readOnlyTriggers;

    public String getManagerName() {
        return managerName;
    }

    public String getManagerType() {
        return managerType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Map<String, Object> getInterfaceDetails() {
        return interfaceDetails;
    }

    public List<MatchingRuleConfiguration> getMatchingRules() {
        return matchingRules;
    }

    public List<ReadOnlyTriggerConfiguration> getReadOnlyTriggers() {
        return readOnlyTriggers;
    }

    public void setMatchingRules(List<MatchingRuleConfiguration> matchingRules) {
        this.matchingRules = matchingRules;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public void setManagerType(String managerType) {
        this.managerType = managerType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setInterfaceDetails(Map<String, Object> interfaceDetails) {
        this.interfaceDetails = interfaceDetails;
    }

    public void setReadOnlyTriggers(List<ReadOnlyTriggerConfiguration> readOnlyTriggers) {
        this.readOnlyTriggers = readOnlyTriggers;
    }
}
