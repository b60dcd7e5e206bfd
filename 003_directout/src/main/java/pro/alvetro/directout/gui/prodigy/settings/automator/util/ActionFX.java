/*
 * Holds one automation action's fields as JavaFX properties so UI controls can bind to them, and
 * converts to and from the plain Action object. load copies every field in from an Action. It
 * resolves the type by numeric code or, when the code is -1, by its internal description. convert
 * writes both the code and the internal description back, and duplicate makes an unsaved copy. The
 * nested Type enum keeps static maps from code and from internal description to each constant.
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


    private final IntegerProperty id = new SimpleIntegerProperty();
    private final StringProperty name = new SimpleStringProperty();
    private final StringProperty description = new SimpleStringProperty();
    private final BooleanProperty enabled = new SimpleBooleanProperty();
    private final StringProperty trigger = new SimpleStringProperty();
    private final IntegerProperty delay = new SimpleIntegerProperty();
    private final ObjectProperty<Type> type = new SimpleObjectProperty<>();
    private final ObjectProperty<Map<String, Object>> configuration = new SimpleObjectProperty<>();

    /**
     * Leaves every property at its default: 0 for id and delay, false for enabled, and null for
     * the strings, type and configuration.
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
     * Type must be set before calling, since both its code and its internal description are read;
     * the configuration map is passed on as the same reference.
     */
    public Action convert() {
        Action action = new Action();
        action.setId(getId());
        action.setName(getName());
        action.setDescription(getDescription());
        action.setEnabled(isEnabled());
        action.setTrigger(getTrigger());
        action.setDelay(getDelay());
        action.setTypeCode(getType().getCode());
        action.setType(getType().getInternalDescription());
        action.setConfiguration(getConfiguration());
        return action;
    }

    public void load(Action action) {
        setId(action.getId());
        setName(action.getName());
        setDescription(action.getDescription());
        setEnabled(action.isEnabled());
        setTrigger(action.getTrigger());
        setDelay(action.getDelay());
        // A code of -1 makes the textual type the fallback; for example, code -1 with type "HTTP"
        // gives HTTP. A code or description missing from the maps gives a null type.
        int typeCode = action.getTypeCode();
        Type type;
        if (typeCode != -1) {
            type = Type.getFromCode(typeCode);
        } else {
            String desc = action.getType();
            type = Type.fromDescription(desc);
        }
        setType(type);
        setConfiguration(action.getConfiguration());
    }

    /**
     * The id is not copied, so the copy keeps the default 0, and " - copy" is appended to its
     * name. The configuration map is the same object as the original's, so changes to its contents
     * show in both.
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

    public enum Type {

        SELF_JSON(0, "Self JSON", "Device Action"),
        HTTP(1, "HTTP", "HTTP Call"),
        TCP(2, "TCP", "TCP Call"),
        UDP(3, "UDP", "UDP Call"),
        OSC(4, "OSC", "OSC"),
        MIDI(5, "MIDI", "MIDI"),
        /**
         * Shares the internal description "TCP" with TCP. Because the static block fills the map
         * in declaration order, the later entry wins and fromDescription("TCP") returns
         * REMOTE_JSON; lookups by code 2 or 6 stay distinct.
         */
        REMOTE_JSON(6, "TCP", "Remote Device Action");

        /**
         * Filled once when the enum is initialised and only read afterwards by the two lookup
         * methods.
         */
        private static final Map<Integer, Type> codes = new HashMap<>();
        private static final Map<String, Type> descriptions = new HashMap<>();

        static {
            for (Type value : Type.values()) {
                codes.put(value.getCode(), value);
                descriptions.put(value.getInternalDescription(), value);
            }
        }

        private final int code;
        private final String internalDescription;
        private final String description;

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
         * Returns null for any text that is not an internal description.
         */
        public static Type fromDescription(String description) {
            return descriptions.get(description);
        }

        public static Type getFromCode(int code) {
            return codes.get(code);
        }

    }

}
