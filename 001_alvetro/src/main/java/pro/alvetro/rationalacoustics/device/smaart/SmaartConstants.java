/*
 * Shared string constants: the device type name, a default tab label and an API-version property
 * key.
 */
package pro.alvetro.rationalacoustics.device.smaart;

public class SmaartConstants {
    public static String SMAART_DEVICE_TYPE = "Smaart";
    public static final String DEFAULT_TAB = "Default Tab";
    public static final String PROP_API_VERSION = "apiVersion";
}
