package pro.alvetro.directout.gui.prodigy.settings.automator.util;

import java.util.Map;

/**
 * Stored form of an automator trigger (import/export files); TriggerFX is its observable form. The
 * type is kept as the TriggerFX.Type internal description.
 */
public class Trigger {

    private int id;
    private String name;
    private String description;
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
