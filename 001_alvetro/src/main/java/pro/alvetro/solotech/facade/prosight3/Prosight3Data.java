/*
 * Holds the ProSight3 constants. These are dotted object-identifier strings built by appending
 * suffixes to two base identifiers, the keys under which device values are stored on a virtual
 * device, and the laser-state codes with a reverse lookup from integer code to enum constant.
 */
package pro.alvetro.solotech.facade.prosight3;

import java.util.HashMap;
import java.util.Map;

public class Prosight3Data {
    static final public String APP_CORE_OID = ".1.3.6.1.4.1.61179.1.1";
    public static final String APP_IP_OID = ".1.3.6.1.4.1.61179.1.2";

    /**
     * The angle, temperature and humidity identifiers end with a dot, so a caller appends a
     * further index. The others end in .0 and are complete; for example, LASER_OID is APP_CORE_OID
     * followed by .4.0.
     */
    public static final String ANGLE_OID = APP_CORE_OID + ".1.";
    public static final String TEMPERATURE_OID = APP_CORE_OID + ".2.";
    public static final String HUMIDITY_OID = APP_CORE_OID + ".3.";
    public static final String LASER_OID = APP_CORE_OID + ".4.0";
    public static final String CONFIG_MODE_OID = APP_CORE_OID + ".5.0";
    public static final String IAP_MODE_OID = APP_CORE_OID + ".6.0";

    public static final String HOST_NAME_OID = APP_IP_OID + ".1.0";
    public static final String IP_ADDRESS_OID = APP_IP_OID + ".2.0";
    public static final String SUBNET_MASK_OID = APP_IP_OID + ".3.0";
    public static final String IP_MODE_OID = APP_IP_OID + ".4.0";

    /**
     * Keys that Prosight3Facade passes to VirtualDeviceFX.getProperty for settable values.
     */
    public static final String VAL_TP_LASER = "laserState";
    public static final String VAL_TP_CONFIG_MODE = "configMode";
    public static final String VAL_TP_IAP_MODE = "iapMode";
    public static final String VAL_TP_HOSTNAME = "hostName";
    public static final String VAL_TP_IP_ADDRESS = "staticIp";
    public static final String VAL_TP_SUBNET_MASK = "netmask";
    public static final String VAL_TP_IPMODE = "dhcp";

    /**
     * Keys that Prosight3Facade passes to VirtualDeviceFX.getStatusProperty for read-back status
     * values.
     */
    public static final String VAL_TP_ANGLE = "angle";
    public static final String VAL_TP_TEMPERATURE = "temperature";
    public static final String VAL_TP_HUMIDITY = "humidity";
    public static final String VAL_TP_IP = "ip";

    /**
     * Codes 0, 1 and 2 are the integers stored in the laser-state property. Prosight3Facade writes
     * getCode and reads the value back through getFromCode.
     */
    public enum LaserState {
        LASER_OFF(0, "OFF"), LASER_ON(1, "ON"), LASER_FLASH(2, "FLASH");

        private final int code;
        private final String description;

        LaserState(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        private static final Map<Integer, LaserState> codes;

        static {
            codes = new HashMap<>();

            for (LaserState value : LaserState.values()) {
                codes.put(value.getCode(), value);
            }

        }

        /**
         * The int is boxed for the map lookup. Any code other than 0, 1 or 2 returns null.
         */
        public static LaserState getFromCode(int code) {
            return codes.get(code);
        }
    }
}
