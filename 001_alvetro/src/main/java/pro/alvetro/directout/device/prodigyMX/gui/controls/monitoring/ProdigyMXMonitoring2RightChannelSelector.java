/*
 * Wires monitor 2 into the shared right-channel selector. Only the monitor 2 right channel
 * property name is passed, and the source is read from monitor2RoutingSource.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.monitoring;

import pro.alvetro.directout.device.prodigyMX.controller.ProdigyMXMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMonitoring2RightChannelSelector extends ProdigyMXMonitoringRightChannelSelector {

    public ProdigyMXMonitoring2RightChannelSelector(VirtualDeviceFX virtualDeviceFX, ProdigyMXMonitorPatchHelper patchHelper) {
        super(virtualDeviceFX, patchHelper, "monitor2RightChannel");
    }

    @Override
    protected PropertyFX getMonitoringSourceProperty(VirtualDeviceFX virtualDeviceFX) {
        return virtualDeviceFX.getProperty("monitor2RoutingSource");
    }
}
