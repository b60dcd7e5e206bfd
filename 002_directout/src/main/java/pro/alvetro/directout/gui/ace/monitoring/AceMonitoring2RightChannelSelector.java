/*
 * Right selector for monitor 2: it stores its choice only in monitor2RightChannel, leaves the left
 * channel as it is, and repatches from monitor2RoutingSource after each selection.
 */
package pro.alvetro.directout.gui.ace.monitoring;

import pro.alvetro.directout.gui.ace.AceMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMonitoring2RightChannelSelector extends AceMonitoringRightChannelSelector {
    public AceMonitoring2RightChannelSelector(VirtualDeviceFX virtualDeviceFX, AceMonitorPatchHelper patchHelper) {
        super(virtualDeviceFX, patchHelper, "monitor2RightChannel");
    }

    @Override
    protected PropertyFX getMonitoringSourceProperty(VirtualDeviceFX virtualDeviceFX) {
        return virtualDeviceFX.getProperty("monitor2RoutingSource");
    }
}
