/*
 * Holds a device's name as a single public, mutable field.
 */
package pro.alvetro.directout.controller.json.prodigy.domain.deviceinfo;

public class DeviceInfo {
    public String name = "";
}
