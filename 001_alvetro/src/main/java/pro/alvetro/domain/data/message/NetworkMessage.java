package pro.alvetro.domain.data.message;

import java.util.HashMap;
import java.util.Map;

/**
 * Message with a Type tag and a string-keyed payload map; senders add entries with addPayload and
 * receivers read them back with the expected class.
 */
public class NetworkMessage {

    public static String NETWORK_CMD = "cmd";
    public static String NETWORK_CONTENT = "content";
    public static String NETWORK_VDEV_ID = "virtualDeviceId";


    public enum Type {
        PULL_VIRTUAL_DEVICE_TO_SERIAL,
        PUSH_VIRTUAL_DEVICE_TO_SERIAL,
        STOP_SERIAL_POLLING,
        START_SERIAL_POLLING,
        CONTROLLER_MESSAGE,
        GUI_MESSAGE
    }

    private Type type;
    private Map<String, Object> payload = new HashMap<>();

    /**
     * Returns null when the key is absent; throws ClassCastException when the stored value is not
     * of the given class.
     */
    public <T> T getPayload(String key, Class<T> clazz) {
        return clazz.cast(payload.get(key));
    }

    public Type getType() {
        return type;
    }

    public void setType(Type msg) {
        this.type = msg;
    }

    public void addPayload(String key, Object value) {
        // Stores under the key, replacing any earlier value for the same key.
        payload.put(key, value);
    }

}
