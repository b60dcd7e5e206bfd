/*
 * Hooks the left-channel dropdown to monitor 2 by passing the monitor2LeftChannel and
 * monitor2RightChannel property names to its parent, and returns monitor2RoutingSource as the
 * monitoring-source property whenever the hierarchy asks for it.
 */
package pro.alvetro.directout.gui.maven.monitoring;

import pro.alvetro.directout.gui.maven.MavenMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMonitoring2LeftChannelSelector extends MavenMonitoringLeftChannelSelector {

    public MavenMonitoring2LeftChannelSelector(VirtualDeviceFX virtualDeviceFX, MavenMonitorPatchHelper patchHelper) {
        super(virtualDeviceFX, patchHelper, "monitor2LeftChannel", "monitor2RightChannel");
    }

    @Override
    protected PropertyFX getMonitoringSourceProperty(VirtualDeviceFX virtualDeviceFX) {
        return virtualDeviceFX.getProperty("monitor2RoutingSource");
    }
}
