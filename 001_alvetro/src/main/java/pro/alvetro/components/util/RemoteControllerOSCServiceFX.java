/*
 * Observable form of RemoteControllerOSCService: the same five settings held in JavaFX properties
 * that UI controls can bind to. load copies a plain object's values in, and convert snapshots the
 * current values into a new plain object. Loading an object x and then converting therefore yields
 * an object equal to x.
 */
package pro.alvetro.components.util;

import java.io.Serializable;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class RemoteControllerOSCServiceFX implements Serializable {

    /**
     * Each property is created with the object and never replaced, so its accessor always returns
     * the same instance, and bindings made on it survive load.
     */
    private final BooleanProperty enabled = new SimpleBooleanProperty();
    private final IntegerProperty controllerId = new SimpleIntegerProperty();
    private final IntegerProperty inputPort = new SimpleIntegerProperty();
    private final StringProperty outputAddress = new SimpleStringProperty();
    private final BooleanProperty rtEnabled = new SimpleBooleanProperty();

    public RemoteControllerOSCServiceFX() {
    }

    /**
     * Until the setters run, the values are false, 0 and null, as in the plain class.
     */
    public RemoteControllerOSCServiceFX(boolean enabled, int controllerId, int inputPort, String outputAddress, boolean rtEnabled) {
        this();
        setEnabled(enabled);
        setControllerId(controllerId);
        setInputPort(inputPort);
        setOutputAddress(outputAddress);
        setRtEnabled(rtEnabled);
    }

    public BooleanProperty enabledProperty() {
        return enabled;
    }

    public boolean isEnabled() {
        return enabled.get();
    }

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    public IntegerProperty controllerIdProperty() {
        return controllerId;
    }

    public int getControllerId() {
        return controllerId.get();
    }

    public void setControllerId(int controllerId) {
        this.controllerId.set(controllerId);
    }

    public IntegerProperty inputPortProperty() {
        return inputPort;
    }

    public int getInputPort() {
        return inputPort.get();
    }

    public void setInputPort(int inputPort) {
        this.inputPort.set(inputPort);
    }

    public StringProperty outputAddressProperty() {
        return outputAddress;
    }

    public String getOutputAddress() {
        return outputAddress.get();
    }

    public void setOutputAddress(String outputAddress) {
        this.outputAddress.set(outputAddress);
    }

    public BooleanProperty rtEnabledProperty() {
        return rtEnabled;
    }

    public boolean isRtEnabled() {
        return rtEnabled.get();
    }

    public void setRtEnabled(boolean rtEnabled) {
        this.rtEnabled.set(rtEnabled);
    }

    /**
     * Sets the five properties one at a time in field order, and each property's listeners fire as
     * its value changes. A listener on enabled therefore runs before controllerId and the rest are
     * updated. The argument must not be null.
     */
    public void load(RemoteControllerOSCService remoteControllerService) {
        setEnabled(remoteControllerService.isEnabled());
        setControllerId(remoteControllerService.getControllerId());
        setInputPort(remoteControllerService.getInputPort());
        setOutputAddress(remoteControllerService.getOutputAddress());
        setRtEnabled(remoteControllerService.isRtEnabled());
    }

    /**
     * Returns a new, detached object; later edits to the properties do not change it, and a null
     * address stays null.
     */
    public RemoteControllerOSCService convert() {
        return new RemoteControllerOSCService(
                isEnabled(),
                getControllerId(),
                getInputPort(),
                getOutputAddress(),
                isRtEnabled()
        );
    }
}
