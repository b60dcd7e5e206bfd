/*
 * Left selector for monitor 1: it stores its choice in monitor1LeftChannel, its parent sets
 * monitor1RightChannel to the following channel, and each selection repatches from
 * monitor1RoutingSource.
 */
package pro.alvetro.directout.gui.ace.monitoring;

import pro.alvetro.directout.gui.ace.AceMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMonitoring1LeftChannelSelector extends AceMonitoringLeftChannelSelector {
    public AceMonitoring1LeftChannelSelector(VirtualDeviceFX virtualDeviceFX, AceMonitorPatchHelper patchHelper) {
        super(virtualDeviceFX, patchHelper, "monitor1LeftChannel", "monitor1RightChannel");
    }

    @Override
    protected PropertyFX getMonitoringSourceProperty(VirtualDeviceFX virtualDeviceFX) {
        return virtualDeviceFX.getProperty("monitor1RoutingSource");
    }
}
