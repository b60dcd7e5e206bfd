/*
 * Connects the right selector of monitor 2 to the monitor2RightChannel property and names
 * monitor2RoutingSource as the property the patch helper re-patches from after each selection. The
 * left channel is left untouched.
 */
package pro.alvetro.directout.gui.prodigy.monitoring.channelselector.right;

import pro.alvetro.directout.gui.prodigy.monitoring.ProdigyMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMonitoring2RightChannelSelector extends ProdigyMonitoringRightChannelSelector {

    public ProdigyMonitoring2RightChannelSelector(VirtualDeviceFX virtualDeviceFX, ProdigyMonitorPatchHelper patchHelper, int slotsNumber) {
        super(
                virtualDeviceFX, patchHelper, "monitor2RightChannel", slotsNumber
        );
    }

    @Override
    protected PropertyFX getMonitoringSourceProperty(VirtualDeviceFX virtualDeviceFX) {
        return virtualDeviceFX.getProperty("monitor2RoutingSource");
    }

}
