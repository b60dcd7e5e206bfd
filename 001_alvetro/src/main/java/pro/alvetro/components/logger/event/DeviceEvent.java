/*
 * Holds one logged event about a virtual device, which the JSON store keeps in the devices_log
 * collection keyed by uniqueId. Callers pass a device to doDescriptionPostfix. It copies the
 * device's identifier, name and type into the fields, then sets the description to a fixed prefix
 * followed by the given text.
 */
package pro.alvetro.components.logger.event;

import io.jsondb.annotation.Document;
import io.jsondb.annotation.Id;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

@Document(collection = "devices_log", schemaVersion = "1.0")
public class DeviceEvent extends AbstractEvent {
    @Id
    private String   uniqueId;
    private String   name;
    private long     netId;
    private String   deviceType;
    private String   controllerIp;
    private String   description;
    /**
     * doFields builds this from the type, id and name it has just set, and nothing else sets it,
     * so it does not follow later setter calls.
     */
    private String   descriptionPrefix;

    public void doFields(VirtualDeviceFX deviceFX){
        setNetId(deviceFX.getVirtualDeviceIdentifier());
        setName(deviceFX.getName());
        setDeviceType(deviceFX.getDeviceType());
        // For a device of type Lamp with id 7 named Hall, this gives "Lamp - ID: 7 - NAME: Hall -
        // ".
        descriptionPrefix = deviceType + " - ID: " + netId + " - NAME: " + name + " - ";

    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getNetId() {
        return netId;
    }

    public void setNetId(long netId) {
        this.netId = netId;
    }

    public String getControllerIp() {
        return controllerIp;
    }

    public void setControllerIp(String controllerIp) {
        this.controllerIp = controllerIp;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void doDescriptionPostfix(VirtualDeviceFX deviceFX, String postfix) {
        // doFields must run first so the prefix describes this device; without it the prefix is
        // null and the description would begin with the text "null".
        doFields(deviceFX);
        setDescription(descriptionPrefix + postfix);
    }



}
