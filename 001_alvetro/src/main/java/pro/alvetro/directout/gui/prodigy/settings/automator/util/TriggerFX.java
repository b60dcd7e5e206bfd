/*
 * Holds one automator trigger as JavaFX properties so GUI controls can bind to its id, name,
 * description, type and configuration map. A Trigger is copied in through load, either directly or
 * through the copying constructor, and is written back out with convert. Both directions map the
 * Type enum to and from its internal description string. duplicate makes a copy that has no id
 * yet.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.util;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class TriggerFX {
    /**
     * Each constant carries a numeric code, an internal description used as the lookup and stored
     * key, and a description meant for display; the two strings differ only for SELF_JSON and
     * INTERVAL.
     */
    public enum Type {
        SELF_JSON(0, "Self JSON", "Device Trigger"),
        INTERVAL(1, "Timer", "Interval"),
        CRON(2, "Cron", "Cron"),
        LTC(3, "LTC", "LTC"),
        MIDI(4, "MIDI", "MIDI"),
        OSC(5, "OSC", "OSC");

        /**
         * Keyed by internal description and filled once by the static block below; enum static
         * initializers run after all constants are constructed, so values() is complete there.
         */
        private static final Map<String, Type> descriptions = new HashMap<>();

        private final int code;
        private final String internalDescription;
        private final String description;

        static {
            for (Type value : Type.values())
                descriptions.put(value.getInternalDescription(), value);
        }

        Type(int code, String internalDescription, String description) {
            this.code = code;
            this.internalDescription = internalDescription;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getInternalDescription() {
            return internalDescription;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Matches the internal description, not the display one, so "Timer" yields INTERVAL while
         * "Interval" yields null; any unknown or null key also yields null.
         */
        public static Type fromDescription(String description) {
            return descriptions.get(description);
        }
    }

    private final  IntegerProperty id = new SimpleIntegerProperty();
    private final StringProperty name = new SimpleStringProperty();
    private final StringProperty description = new SimpleStringProperty();
    private final ObjectProperty<Type> type = new SimpleObjectProperty<>();
    private final ObjectProperty<Map<String, Object>> configuration = new SimpleObjectProperty<>();

    public TriggerFX() {}

    public TriggerFX(Trigger trigger) {
        this();
        load(trigger);
    }

    public int getId() {
        return id.get();
    }

    public void setId(int id) {
        this.id.set(id);
    }

    public IntegerProperty idProperty() {
        return id;
    }

    public StringProperty nameProperty() {
        return name;
    }

    public String getName() {
        return name.get();
    }

    public void setName(String name) {
        this.name.set(name);
    }

    public StringProperty descriptionProperty() {
        return description;
    }

    public String getDescription() {
        return description.get();
    }

    public void setDescription(String description) {
        this.description.set(description);
    }

    public Type getType() {
        return type.get();
    }

    public void setType(Type type) {
        this.type.set(type);
    }

    public ObjectProperty<Type> typeProperty() {
        return type;
    }

    public ObjectProperty<Map<String, Object>> configurationProperty() {
        return configuration;
    }

    public Map<String, Object> getConfiguration() {
        return configuration.get();
    }

    public void setConfiguration(Map<String, Object> configuration) {
        this.configuration.set(configuration);
    }

    /**
     * Builds a new Trigger from the current property values. The type is written as its internal
     * description, so a type must be set before calling. The configuration map is passed on as the
     * same instance.
     */
    public Trigger convert() {
        Trigger trigger = new Trigger();
        trigger.setId(getId());
        trigger.setName(getName());
        trigger.setDescription(getDescription());
        trigger.setType(getType().getInternalDescription());
        trigger.setConfiguration(getConfiguration());

        return trigger;
    }

    public void load(Trigger trigger) {
        setId(trigger.getId());
        setName(trigger.getName());
        setDescription(trigger.getDescription());
        // An unrecognised type string leaves the type property null rather than failing here.
        Type type = Type.fromDescription(trigger.getType());
        setType(type);
        setConfiguration(trigger.getConfiguration());
    }

    /**
     * The id is not copied, so the copy keeps the property default of 0. The name gets a suffix,
     * so "Start" becomes "Start - copy". The configuration map is shared with this trigger, not
     * cloned.
     */
    public TriggerFX duplicate() {
        TriggerFX triggerFX = new TriggerFX();
        triggerFX.setName(getName() + " - copy");
        triggerFX.setDescription(getDescription());
        triggerFX.setType(getType());
        triggerFX.setConfiguration(getConfiguration());

        return triggerFX;
    }
}
