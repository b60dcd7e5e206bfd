/*
 * Plain serializable holder of five remote-controller settings, with equality based on the values
 * of all five; RemoteControllerOSCServiceFX converts to and from it.
 */
package pro.alvetro.components.util;

import java.io.Serializable;
import java.util.Objects;

public class RemoteControllerOSCService implements Serializable {

    private boolean enabled;
    private int controllerId;
    private int inputPort;
    private String outputAddress;
    private boolean rtEnabled;

    /**
     * Leaves the defaults: disabled, controller id and port 0, address null, rt disabled.
     */
    public RemoteControllerOSCService() {
    }

    public RemoteControllerOSCService(boolean enabled, int controllerId, int inputPort, String outputAddress, boolean rtEnabled) {
        this.enabled = enabled;
        this.controllerId = controllerId;
        this.inputPort = inputPort;
        this.outputAddress = outputAddress;
        this.rtEnabled = rtEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getControllerId() {
        return controllerId;
    }

    public void setControllerId(int controllerId) {
        this.controllerId = controllerId;
    }

    public int getInputPort() {
        return inputPort;
    }

    public void setInputPort(int inputPort) {
        this.inputPort = inputPort;
    }

    public String getOutputAddress() {
        return outputAddress;
    }

    public void setOutputAddress(String outputAddress) {
        this.outputAddress = outputAddress;
    }

    public boolean isRtEnabled() {
        return rtEnabled;
    }

    public void setRtEnabled(boolean rtEnabled) {
        this.rtEnabled = rtEnabled;
    }

    /**
     * Two instances are equal only when all five fields match. The address is compared with
     * Objects.equals, so two null addresses count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RemoteControllerOSCService that = (RemoteControllerOSCService) o;
        return isEnabled() == that.isEnabled() && getControllerId() == that.getControllerId() && getInputPort() == that.getInputPort() && isRtEnabled() == that.isRtEnabled() && Objects.equals(getOutputAddress(), that.getOutputAddress());
    }

    /**
     * Hashes the same five values that equals compares, so equal objects always give equal hash
     * codes and work as set members or map keys.
     */
    @Override
    public int hashCode() {
        return Objects.hash(isEnabled(), getControllerId(), getInputPort(), getOutputAddress(), isRtEnabled());
    }

    /**
     * Only the address is quoted, so an empty address shows as '' in the output.
     */
    @Override
    public String toString() {
        return "RemoteControllerOSCService{" +
                "enabled=" + enabled +
                ", controllerId=" + controllerId +
                ", inputPort=" + inputPort +
                ", outputAddress='" + outputAddress + '\'' +
                ", rtEnabled=" + rtEnabled +
                '}';
    }
}
