package pro.alvetro.components.trigger.internal;

import java.util.Map;

/**
 * utility that all the single trigger extensions use to know if a received message
 *  can be managed by their internal trigger
 */
public class InternalTriggersVerifier {
    /**
     * Keys looked up in the received value maps.
     */
    private static final String LTC_PROPERTY = "ltcInSeconds";
    private static final String GPI1_PROPERTY = "gpiInput1";
    private static final String GPI2_PROPERTY = "gpiInput2";

    private static final String PSU1_PROPERTY = "psu1";
    private static final String PSU2_PROPERTY = "psu2";

    private static final String EARS_PROPERTY = "earsState";

    /**
     *
     * @param values map of the received values
     * @return true if that particular trigger is supported inside the map
     */
    public static boolean isLTC(Map<String, Object> values) {
        // Only the presence of the key is checked, not its value; a key mapped to null still
        // counts. One message can satisfy several of these checks at once.
        return values.containsKey(LTC_PROPERTY);
    }

    public static boolean isGPI1(Map<String, Object> values) {
        return values.containsKey(GPI1_PROPERTY);
    }

    public static boolean isGPI2(Map<String, Object> values) {
        return values.containsKey(GPI2_PROPERTY);
    }

    public static boolean isPSU1(Map<String, Object> values) {
        return values.containsKey(PSU1_PROPERTY);
    }

    public static boolean isPSU2(Map<String, Object> values) {
        return values.containsKey(PSU2_PROPERTY);
    }

    public static boolean isEARS(Map<String, Object> values) {
        return values.containsKey(EARS_PROPERTY);
    }
}
