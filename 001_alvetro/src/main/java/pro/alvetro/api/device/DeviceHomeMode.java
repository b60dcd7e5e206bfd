/*
 * The two ways a device home is shown: in its own window or embedded.
 */
package pro.alvetro.api.device;

public enum DeviceHomeMode {

    WINDOW,
    EMBEDDED
}
