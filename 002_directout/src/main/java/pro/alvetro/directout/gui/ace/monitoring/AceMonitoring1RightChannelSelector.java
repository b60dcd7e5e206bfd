/*
 * Right selector for monitor 1: it stores its choice only in monitor1RightChannel, leaves the left
 * channel as it is, and repatches from monitor1RoutingSource after each selection.
 */
package pro.alvetro.directout.gui.ace.monitoring;

import pro.alvetro.directout.gui.ace.AceMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMonitoring1RightChannelSelector extends AceMonitoringRightChannelSelector {
    public AceMonitoring1RightChannelSelector(VirtualDeviceFX virtualDeviceFX, AceMonitorPatchHelper patchHelper) {
        super(virtualDeviceFX, patchHelper, "monitor1RightChannel");
    }

    @Override
    protected PropertyFX getMonitoringSourceProperty(VirtualDeviceFX virtualDeviceFX) {
        return virtualDeviceFX.getProperty("monitor1RoutingSource");
    }
}
