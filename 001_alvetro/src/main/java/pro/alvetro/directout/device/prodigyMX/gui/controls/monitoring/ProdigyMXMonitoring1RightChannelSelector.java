/*
 * Wires monitor 1 into the shared right-channel selector. Only the monitor 1 right channel
 * property name is passed, and the source is read from monitor1RoutingSource.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.monitoring;

import pro.alvetro.directout.device.prodigyMX.controller.ProdigyMXMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMonitoring1RightChannelSelector extends ProdigyMXMonitoringRightChannelSelector {

    public ProdigyMXMonitoring1RightChannelSelector(VirtualDeviceFX virtualDeviceFX, ProdigyMXMonitorPatchHelper patchHelper) {
        super(virtualDeviceFX, patchHelper, "monitor1RightChannel");
    }

    @Override
    protected PropertyFX getMonitoringSourceProperty(VirtualDeviceFX virtualDeviceFX) {
        return virtualDeviceFX.getProperty("monitor1RoutingSource");
    }

}
