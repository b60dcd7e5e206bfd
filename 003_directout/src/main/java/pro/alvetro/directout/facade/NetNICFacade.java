/*
 * Turns one network interface's map of ValueFX entries into read-only JavaFX properties for IP
 * address, netmask, gateway and DHCP flag. Each key that is present is bound, so its property
 * follows the stored value. A missing key leaves "-" in the text fields and false for DHCP. There
 * are no setters, so the facade only reports status.
 */
package pro.alvetro.directout.facade;

import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NetNICFacade {

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Position among its module's four NICs, 0 to 3 as assigned by the module facade, not a
     * device-wide index.
     */
    private final int idx;
    private final ValueFX ipStatusValue;
    private final ValueFX netmaskStatusValue;
    private final ValueFX gatewayStatusValue;
    private final ValueFX dhcpStatusValue;

    private final ReadOnlyStringWrapper ipStatus;
    private final ReadOnlyStringWrapper netmaskStatus;
    private final ReadOnlyStringWrapper gatewayStatus;
    private final ReadOnlyBooleanWrapper dhcpStatus;

    public NetNICFacade(VirtualDeviceFX virtualDeviceFX,
                        int idx,
                        Map<String, ValueFX> netNicValues) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.idx = idx;

        this.ipStatusValue = netNicValues.get("_ip");
        // "-" shows only when "_ip" is missing; once bound, the property carries the stored string
        // unchanged.
        this.ipStatus = new ReadOnlyStringWrapper("-");
        if (this.ipStatusValue != null) {
            this.ipStatus.bind(Bindings.createStringBinding(() -> ipStatusValue.getValue(String.class),
                    ipStatusValue.valueProperty()));
        }

        this.netmaskStatusValue = netNicValues.get("_netmask");
        this.netmaskStatus = new ReadOnlyStringWrapper("-");
        if (this.netmaskStatusValue != null) {
            this.netmaskStatus.bind(Bindings.createStringBinding(() -> netmaskStatusValue.getValue(String.class),
                    netmaskStatusValue.valueProperty()));
        }

        this.gatewayStatusValue = netNicValues.get("_gateway");
        this.gatewayStatus = new ReadOnlyStringWrapper("-");
        if (this.gatewayStatusValue != null) {
            this.gatewayStatus.bind(Bindings.createStringBinding(() -> gatewayStatusValue.getValue(String.class),
                    gatewayStatusValue.valueProperty()));
        }

        this.dhcpStatusValue = netNicValues.get("_dhcp");
        this.dhcpStatus = new ReadOnlyBooleanWrapper(false);
        if (this.dhcpStatusValue != null) {
            // The flag is read again with getValue(Boolean.class) on each change of the backing
            // valueProperty.
            this.dhcpStatus.bind(Bindings.createBooleanBinding(() -> dhcpStatusValue.getValue(Boolean.class),
                    dhcpStatusValue.valueProperty()));
        }
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    public int getIdx() {
        return idx;
    }

    public ReadOnlyStringProperty ipStatusProperty() {
        return ipStatus.getReadOnlyProperty();
    }

    public String getIpStatus() {
        return ipStatus.get();
    }

    public ReadOnlyStringProperty netmaskStatusProperty() {
        return netmaskStatus.getReadOnlyProperty();
    }

    public String getNetmaskStatus() {
        return netmaskStatus.get();
    }

    public ReadOnlyStringProperty gatewayStatusProperty() {
        return gatewayStatus.getReadOnlyProperty();
    }

    public String getGatewayStatus() {
        return gatewayStatus.get();
    }

    public ReadOnlyBooleanProperty dhcpStatusProperty() {
        return dhcpStatus.getReadOnlyProperty();
    }

    public boolean isDhcpStatus() {
        return dhcpStatus.get();
    }
}
