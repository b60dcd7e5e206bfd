/*
 * Hooks the right-channel dropdown to monitor 2 by passing the monitor2RightChannel property name
 * to its parent, and returns monitor2RoutingSource as the monitoring-source property whenever the
 * hierarchy asks for it.
 */
package pro.alvetro.directout.gui.maven.monitoring;

import pro.alvetro.directout.gui.maven.MavenMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMonitoring2RightChannelSelector extends MavenMonitoringRightChannelSelector {

    public MavenMonitoring2RightChannelSelector(VirtualDeviceFX virtualDeviceFX, MavenMonitorPatchHelper patchHelper) {
        super(virtualDeviceFX, patchHelper, "monitor2RightChannel");
    }

    @Override
    protected PropertyFX getMonitoringSourceProperty(VirtualDeviceFX virtualDeviceFX) {
        return virtualDeviceFX.getProperty("monitor2RoutingSource");
    }
}
