/*
 * Enumerates the supported Solotech device models and maps a device-type string back to its
 * constant through a lookup table that is filled once from values() when the enum class
 * initializes.
 */
package pro.alvetro.solotech;

import java.util.HashMap;
import java.util.Map;

public enum SolotechDevice {
    PROSIGHT_3("ProSight3", "ProSight3");

    private final String deviceType;
    private final String deviceName;

    SolotechDevice(String deviceType, String deviceName) {
        this.deviceType = deviceType;
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Keyed by device type. Looking up a type not listed here, including null, yields null, and
     * callers rely on that to tell Solotech devices apart from the rest.
     */
    private static final Map<String, SolotechDevice> devTypes;

    static {
        devTypes = new HashMap<>();

        for (SolotechDevice value : SolotechDevice.values()) {
            devTypes.put(value.getDeviceType(), value);
        }
    }

    public static SolotechDevice getFromDeviceType(String deviceType) {
        return devTypes.get(deviceType);
    }
}
