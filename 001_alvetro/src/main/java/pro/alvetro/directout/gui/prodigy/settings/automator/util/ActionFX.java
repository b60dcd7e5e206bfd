/*
 * Holds an automator action as JavaFX observable properties that UI controls can bind to, and
 * converts to and from the plain Action model. load copies an Action's values in and maps its type
 * string to a Type constant through the lookup table built in Type's static block. convert builds
 * a new Action back out and writes the type as its internal description string. duplicate makes a
 * new editable copy for the UI, and the Action-taking constructor runs load after the default one.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.util;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class ActionFX {

    /**
     * Action kinds, each with a numeric code, a string stored on the Action model, and a display
     * label shown to users.
     */
    public enum Type {

        SELF_JSON(0, "Self JSON", "Device Action"),
        HTTP(1, "HTTP", "HTTP Call"),
        TCP(2, "TCP", "TCP Call"),
        UDP(3, "UDP", "UDP Call"),
        OSC(4, "OSC", "OSC"),
        MIDI(5, "MIDI", "MIDI"),
        REMOTE_JSON(6, "TCP", "Remote Device Action");

        /**
         * Maps each internal description string to its constant. It is filled once when the enum
         * class initialises, so fromDescription is a single hash lookup.
         */
        private static final Map<String, Type> descriptions;

        static {
            descriptions = new HashMap<>();
            for (Type value : values())
                descriptions.put(value.getInternalDescription(), value);
        }

        private final int code;
        private final String internalDescription;
        private final String description;

        Type(final int code, final String internalDescription, final String description) {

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
         * Returns null when the string is null or matches no internal description. For example,
         * "HTTP" gives HTTP, but "Http" gives null.
         */
        public static Type fromDescription(String description) {
            return descriptions.get(description);
        }

    }

    private final IntegerProperty id = new SimpleIntegerProperty();
    private final StringProperty name = new SimpleStringProperty();
    private final StringProperty description = new SimpleStringProperty();
    private final BooleanProperty enabled = new SimpleBooleanProperty();
    private final StringProperty trigger = new SimpleStringProperty();
    private final IntegerProperty delay = new SimpleIntegerProperty();
    private final ObjectProperty<Type> type = new SimpleObjectProperty<>();
    /**
     * Type-specific settings as a free-form map. load, convert and duplicate pass this reference
     * through as is.
     */
    private final ObjectProperty<Map<String, Object>> configuration = new SimpleObjectProperty<>();


    /**
     * Leaves every property at its JavaFX default: 0 for numbers, false for enabled, and null for
     * strings, type and configuration.
     */
    public ActionFX() {
    }

    public ActionFX(Action action) {

        this();
        load(action);
    }


    public IntegerProperty idProperty() {
        return id;
    }

    public int getId() {
        return id.get();
    }

    public void setId(int id) {
        this.id.set(id);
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

    public BooleanProperty enabledProperty() {
        return enabled;
    }

    public boolean isEnabled() {
        return enabled.get();
    }

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    public StringProperty triggerProperty() {
        return trigger;
    }

    public String getTrigger() {
        return trigger.get();
    }

    public void setTrigger(String trigger) {
        this.trigger.set(trigger);
    }

    public IntegerProperty delayProperty() {
        return delay;
    }

    public int getDelay() {
        return delay.get();
    }

    public void setDelay(int delay) {
        this.delay.set(delay);
    }

    public ObjectProperty<Type> typeProperty() {
        return type;
    }

    public Type getType() {
        return type.get();
    }

    public void setType(Type type) {
        this.type.set(type);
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
     * Requires a non-null type, because its internal description is read to fill the Action's type
     * string. All other values are copied over unchanged.
     */
    public Action convert() {

        Action action = new Action();

        action.setId(getId());
        action.setName(getName());
        action.setDescription(getDescription());
        action.setEnabled(isEnabled());
        action.setTrigger(getTrigger());
        action.setDelay(getDelay());
        action.setType(getType().getInternalDescription());
        action.setConfiguration(getConfiguration());

        return action;
    }

    /**
     * Overwrites every property from the given Action. A type string with no matching constant
     * leaves the type null.
     */
    public void load(Action action) {

        setId(action.getId());
        setName(action.getName());
        setDescription(action.getDescription());
        setEnabled(action.isEnabled());
        setTrigger(action.getTrigger());
        setDelay(action.getDelay());
        Type type = Type.fromDescription(action.getType());
        setType(type);
        setConfiguration(action.getConfiguration());
    }

    /**
     * The id is not copied and stays 0, so the result is a separate action. The name gains a
     * suffix, so "Mute" becomes "Mute - copy". The configuration map is the same instance as this
     * action's, so changes to its entries show in both.
     */
    public ActionFX duplicate() {

        ActionFX actionFX = new ActionFX();
        actionFX.setName(getName() + " - copy");
        actionFX.setDescription(getDescription());
        actionFX.setEnabled(isEnabled());
        actionFX.setTrigger(getTrigger());
        actionFX.setDelay(getDelay());
        actionFX.setType(getType());
        actionFX.setConfiguration(getConfiguration());

        return actionFX;
    }
}
