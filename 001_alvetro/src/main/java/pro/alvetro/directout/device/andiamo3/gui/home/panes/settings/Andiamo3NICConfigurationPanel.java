/*
 * Reads the current address settings of one network interface for the shared NIC editing panel.
 * The device value map holds a "net_nic" list with one map per interface, keyed by field name.
 * buildNICHolder picks that list entry by nicIndex and copies the ip, netmask, gateway and DHCP
 * values into a NICHolder.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes.settings;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.gui.prodigy.slots.BasicNICConfigurationPanel;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3NICConfigurationPanel extends BasicNICConfigurationPanel {

    protected Andiamo3NICConfigurationPanel(VirtualDeviceFX virtualDeviceFX, int nicIndex) {
        super(virtualDeviceFX, 0, nicIndex);
    }

    @Override
    protected NICHolder buildNICHolder() {
        // The unchecked casts assume "net_nic" is a List of maps. An index beyond the list size
        // makes List.get throw IndexOutOfBoundsException.
        final Map<String, ValueFX> netNicValues = (Map<String, ValueFX>) ((List<?>) virtualDeviceFX.getValuesMap().get("net_nic")).get(nicIndex);

        final ValueFX nicIPValue = netNicValues.get("_ip");
        final ValueFX nicMaskValue = netNicValues.get("_netmask");
        final ValueFX nicGatewayValue = netNicValues.get("_gateway");
        final ValueFX nicDhcpValue = netNicValues.get("_dhcp");

        // Each value is requested in its expected type: three Strings, plus the DHCP flag as a
        // Boolean.
        return new NICHolder(
                (String) nicIPValue.getValue(String.class),
                (String) nicMaskValue.getValue(String.class),
                (String) nicGatewayValue.getValue(String.class),
                (Boolean) nicDhcpValue.getValue(Boolean.class));
    }
}
