/*
 * Connects the left selector of monitor 1 to the monitor1LeftChannel property and makes it set
 * monitor1RightChannel along with it. It also names monitor1RoutingSource as the property the
 * patch helper re-patches from after each change.
 */
package pro.alvetro.directout.gui.prodigy.monitoring.channelselector.left;

import pro.alvetro.directout.gui.prodigy.monitoring.ProdigyMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMonitoring1LeftChannelSelector extends ProdigyMonitoringLeftChannelSelector {

    public ProdigyMonitoring1LeftChannelSelector(VirtualDeviceFX virtualDeviceFX, ProdigyMonitorPatchHelper patchHelper, int slotsNumber) {
        super(
                virtualDeviceFX, patchHelper, "monitor1LeftChannel", "monitor1RightChannel", slotsNumber
        );
    }

    @Override
    protected PropertyFX getMonitoringSourceProperty(VirtualDeviceFX virtualDeviceFX) {
        return virtualDeviceFX.getProperty("monitor1RoutingSource");
    }

}
