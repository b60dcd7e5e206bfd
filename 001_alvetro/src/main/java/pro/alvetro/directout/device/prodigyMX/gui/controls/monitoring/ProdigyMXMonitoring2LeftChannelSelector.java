/*
 * Wires monitor 2 into the shared left-channel selector: the parent receives the monitor 2 left
 * and right channel property names, and the source is read from monitor2RoutingSource.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.monitoring;

import pro.alvetro.directout.device.prodigyMX.controller.ProdigyMXMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMonitoring2LeftChannelSelector extends ProdigyMXMonitoringLeftChannelSelector {

    public ProdigyMXMonitoring2LeftChannelSelector(VirtualDeviceFX virtualDeviceFX, ProdigyMXMonitorPatchHelper patchHelper) {
        super(virtualDeviceFX, patchHelper, "monitor2LeftChannel", "monitor2RightChannel");
    }


    @Override
    protected PropertyFX getMonitoringSourceProperty(VirtualDeviceFX virtualDeviceFX) {
        return virtualDeviceFX.getProperty("monitor2RoutingSource");
    }
}
