/*
 * Base for read-only data that a manager exposes back to a controller. ManagerConfigurator
 * compares the manager interface string it reports when saving bindings.
 */
package pro.alvetro.components.trigger.data;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.sendback.SendBackType;

public abstract class ReadOnlyTriggerData<T> {

    protected final AbstractTriggerManager<T> triggerManager;

    public ReadOnlyTriggerData(AbstractTriggerManager<T> triggerManager) {
        this.triggerManager = triggerManager;
    }

    /**
     * Asked of the manager on every call rather than stored here.
     */
    public String getManagerInterface() {
        return triggerManager.getInterfaceDescription();
    }

    public abstract SendBackType getSendBackType();

    public abstract String toString();

    public enum ReadOnlyTriggerType {

        LABEL(0, "LABEL"),
        METER(1, "METER"),
        CH_TYPE(2, "TYPE"),
        ACTION_LABEL(3, "FUNCTION LABEL"),
        LAYER_LABEL(4, "LAYER LABEL");

        /**
         * Reverse lookup, filled once from each constant's code when the enum initialises, after
         * all constants exist.
         */
        private static final Map<Integer, ReadOnlyTriggerType> codes = new HashMap<>();


        static {
            for (ReadOnlyTriggerType value :
                    values()) {
                codes.put(value.code, value);
            }
        }

        private final int code;
        /**
         * Display text, which differs from the constant name for CH_TYPE, ACTION_LABEL and
         * LAYER_LABEL.
         */
        private final String description;

        ReadOnlyTriggerType(int code, String description) {
            this.code = code;
            this.description = description;
        }

        /**
         * Returns null for a code with no matching constant, for example 7.
         */
        public static ReadOnlyTriggerType fromCode(int code) {
            return codes.get(code);
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }
    }
}
