/*
 * Wires monitor 1 into the shared left-channel selector: the parent receives the monitor 1 left
 * and right channel property names, and the source is read from monitor1RoutingSource.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.monitoring;

import pro.alvetro.directout.device.prodigyMX.controller.ProdigyMXMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMonitoring1LeftChannelSelector extends ProdigyMXMonitoringLeftChannelSelector {

    public ProdigyMXMonitoring1LeftChannelSelector(VirtualDeviceFX virtualDeviceFX, ProdigyMXMonitorPatchHelper patchHelper) {
        super(virtualDeviceFX, patchHelper, "monitor1LeftChannel", "monitor1RightChannel");
    }

    @Override
    protected PropertyFX getMonitoringSourceProperty(VirtualDeviceFX virtualDeviceFX) {
        return virtualDeviceFX.getProperty("monitor1RoutingSource");
    }
}
