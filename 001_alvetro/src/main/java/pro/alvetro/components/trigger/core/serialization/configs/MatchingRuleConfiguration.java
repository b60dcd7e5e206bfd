/*
 * Jackson-mapped form of one matching rule. It is built in
 * ManagerConfigurator.getManagerConfiguration and turned back into a rule by a subclass's
 * getRuleFromConfiguration.
 */
package pro.alvetro.components.trigger.core.serialization.configs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MatchingRuleConfiguration {

    private String triggerType;
    private boolean valueAssigned;
    /**
     * The base configurator never sets this, so it stays 0 unless a subclass's setRuleDetails
     * fills it.
     */
    private float value;
    private String name;
    /**
     * ID saved from the live rule. On load it is passed to MatchingRule.setAssociatedID so the
     * rule reclaims the same ID.
     */
    private long associatedID;
    /**
     * Device-specific rule settings, left to subclass hooks.
     */
    private Map<String, Object> ruleSpecificDetails;

    public String getTriggerType() {
        return triggerType;
    }

    public long getAssociatedID() {
        return associatedID;
    }

    public boolean isValueAssigned() {
        return valueAssigned;
    }

    public float getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getRuleSpecificDetails() {
        return ruleSpecificDetails;
    }

    public void setRuleSpecificDetails(Map<String, Object> ruleSpecificDetails) {
        this.ruleSpecificDetails = ruleSpecificDetails;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public void setValueAssigned(boolean valueAssigned) {
        this.valueAssigned = valueAssigned;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAssociatedID(long associatedID) {
        this.associatedID = associatedID;
    }
}
