/*
 * Hooks the right-channel dropdown to monitor 1 by passing the monitor1RightChannel property name
 * to its parent, and returns monitor1RoutingSource as the monitoring-source property whenever the
 * hierarchy asks for it.
 */
package pro.alvetro.directout.gui.maven.monitoring;

import pro.alvetro.directout.gui.maven.MavenMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMonitoring1RightChannelSelector extends MavenMonitoringRightChannelSelector {

    public MavenMonitoring1RightChannelSelector(VirtualDeviceFX virtualDeviceFX, MavenMonitorPatchHelper patchHelper) {
        super(virtualDeviceFX, patchHelper, "monitor1RightChannel");
    }

    @Override
    protected PropertyFX getMonitoringSourceProperty(VirtualDeviceFX virtualDeviceFX) {
        return virtualDeviceFX.getProperty("monitor1RoutingSource");
    }
}
