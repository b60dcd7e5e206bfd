/*
 * Builds the read-only NIC snapshot for one interface of one network slot from the device's status
 * properties.
 */
package pro.alvetro.directout.gui.prodigy.slots;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NICConfigurationPanel extends BasicNICConfigurationPanel {

    public NICConfigurationPanel(VirtualDeviceFX virtualDeviceFX, int netIndex, int nicIndex) {
        super(virtualDeviceFX, netIndex, nicIndex);
    }


    @Override
    protected NICHolder buildNICHolder() {
        // Both indices are zero-based but the property keys are one-based. Example: netIndex 0 and
        // nicIndex 1 read network1Nic2IP, network1Nic2Netmask, network1Nic2Gateway and
        // network1Nic2DHCP.
        int ravIdx = netIndex + 1;
        return new NICHolder(
                this.virtualDeviceFX.getStatusProperty("network"+ravIdx+"Nic"+(nicIndex+1)+"IP").getValue(String.class),
                this.virtualDeviceFX.getStatusProperty("network"+ravIdx+"Nic"+(nicIndex+1)+"Netmask").getValue(String.class),
                this.virtualDeviceFX.getStatusProperty("network"+ravIdx+"Nic"+(nicIndex+1)+"Gateway").getValue(String.class),
                this.virtualDeviceFX.getStatusProperty("network"+ravIdx+"Nic"+(nicIndex+1)+"DHCP").getValue(Boolean.class)
        );
    }
}
