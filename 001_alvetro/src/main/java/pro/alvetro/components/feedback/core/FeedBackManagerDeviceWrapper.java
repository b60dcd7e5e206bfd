/*
 * Wraps the virtual device a feedback manager is bound to, or stands in as a placeholder for a
 * device type with no device. A valid wrapper takes its ID, description and type from the device.
 * An invalid one keeps only the type, an ID of -1 and an "Invalid" description, so the manager can
 * later be rebound to a device of that type.
 */
package pro.alvetro.components.feedback.core;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FeedBackManagerDeviceWrapper {

    private VirtualDeviceFX virtualDeviceFX;
    private long deviceID;
    private StringProperty description;
    private String deviceType;
    private SimpleBooleanProperty valid;

    public FeedBackManagerDeviceWrapper(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        valid = new SimpleBooleanProperty(true);
        description = new SimpleStringProperty();
        init();
    }

    /**
     * Placeholder form: for type T the description reads "Invalid T" and validity is false.
     */
    public FeedBackManagerDeviceWrapper(String deviceType) {
        deviceID = -1;
        description = new SimpleStringProperty("Invalid " + deviceType);
        virtualDeviceFX = null;
        valid = new SimpleBooleanProperty(false);
        this.deviceType = deviceType;
    }

    public void setVirtualDeviceFX(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        // Validity follows whether a device is supplied, and init then refreshes the ID,
        // description and type from it.
        valid.setValue(virtualDeviceFX != null);
        init();
    }

    private void init() {
        this.deviceID = virtualDeviceFX.getProjectIdentifier();
        // For a device with project identifier 3 named N, the description becomes "ID: #3 - N".
        description.setValue("ID: #" + deviceID + " - " + virtualDeviceFX.getName());
        deviceType = virtualDeviceFX.getDeviceType();
    }

    public boolean isValidInterface() {
        return valid.get();
    }

    public SimpleBooleanProperty validProperty() {
        return valid;
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    public long getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(long deviceID) {
        this.deviceID = deviceID;
    }

    public StringProperty descriptionProperty() {
        return description;
    }

    public String getDescription() {
        return description.getValue();
    }

    public void setDescription(String description) {
        this.description.setValue(description);
    }

    public String getDeviceType() {
        return deviceType;
    }

    @SuppressWarnings("unused")
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
