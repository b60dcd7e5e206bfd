/*
 * Connects the left selector of monitor 2 to the monitor2LeftChannel property and makes it set
 * monitor2RightChannel along with it. It also names monitor2RoutingSource as the property the
 * patch helper re-patches from after each change.
 */
package pro.alvetro.directout.gui.prodigy.monitoring.channelselector.left;

import pro.alvetro.directout.gui.prodigy.monitoring.ProdigyMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMonitoring2LeftChannelSelector extends ProdigyMonitoringLeftChannelSelector {

    public ProdigyMonitoring2LeftChannelSelector(VirtualDeviceFX virtualDeviceFX, ProdigyMonitorPatchHelper patchHelper, int slotsNumber) {
        super(
                virtualDeviceFX, patchHelper, "monitor2LeftChannel", "monitor2RightChannel", slotsNumber
        );
    }

    @Override
    protected PropertyFX getMonitoringSourceProperty(VirtualDeviceFX virtualDeviceFX) {
        return virtualDeviceFX.getProperty("monitor2RoutingSource");
    }

}
