package pro.alvetro.domain.factory;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * An internal trigger a device offers, as read from a plugin's trigger configuration file: its
 * name and description, the trigger types it can fire and the device properties it watches, by
 * category. A category that is not given stays null.
 */
public class InternalConfiguration {
    private String triggerName;
    private String triggerDescription;
    private List<String> triggerTypes;
    private List<String> properties;
    private List<String> statusProperties;
    private List<String> guiProperties;

    public String getTriggerName() {
        return triggerName;
    }

    public void setTriggerName(String triggerName) {
        this.triggerName = triggerName;
    }

    public String getTriggerDescription() {
        return triggerDescription;
    }

    public void setTriggerDescription(String triggerDescription) {
        this.triggerDescription = triggerDescription;
    }

    public List<String> getTriggerTypes() {
        return triggerTypes;
    }

    public void setTriggerTypes(List<String> triggerTypes) {
        this.triggerTypes = triggerTypes;
    }

    public List<String> getProperties() {
        return properties;
    }

    public void setProperties(List<String> properties) {
        this.properties = properties;
    }

    public List<String> getStatusProperties() {
        return statusProperties;
    }

    public void setStatusProperties(List<String> statusProperties) {
        this.statusProperties = statusProperties;
    }

    public List<String> getGuiProperties() {
        return guiProperties;
    }

    public void setGuiProperties(List<String> guiProperties) {
        this.guiProperties = guiProperties;
    }

    /**
     * The gui, plain and status property names in that order, skipping categories that are null.
     */
    @JsonIgnore
    public List<String> getAllProperties() {
        List<String> all = new ArrayList<>();
        if (guiProperties != null) all.addAll(guiProperties);
        if (properties != null) all.addAll(properties);
        if (statusProperties != null) all.addAll(statusProperties);
        return all;
    }
}
