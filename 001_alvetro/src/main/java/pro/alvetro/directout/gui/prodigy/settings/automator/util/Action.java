package pro.alvetro.directout.gui.prodigy.settings.automator.util;

import java.util.Map;

/**
 * Stored form of an automator action (import/export files); ActionFX is its observable form. The
 * type is kept both as the ActionFX.Type code and as its internal description; a type code of -1
 * means none was stored, and the description is used instead.
 */
public class Action {

    private int id;
    private String name;
    private String description;
    private boolean enabled;
    private String trigger;
    private int delay;
    private int typeCode = -1;
    private String type;
    private Map<String, Object> configuration;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, Object> getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Map<String, Object> configuration) {
        this.configuration = configuration;
    }
}
