/*
 * Hooks the left-channel dropdown to monitor 1 by passing the monitor1LeftChannel and
 * monitor1RightChannel property names to its parent, and returns monitor1RoutingSource as the
 * monitoring-source property whenever the hierarchy asks for it.
 */
package pro.alvetro.directout.gui.maven.monitoring;

import pro.alvetro.directout.gui.maven.MavenMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMonitoring1LeftChannelSelector extends MavenMonitoringLeftChannelSelector {

    public MavenMonitoring1LeftChannelSelector(VirtualDeviceFX virtualDeviceFX, MavenMonitorPatchHelper patchHelper) {
        super(virtualDeviceFX, patchHelper, "monitor1LeftChannel", "monitor1RightChannel");
    }

    @Override
    protected PropertyFX getMonitoringSourceProperty(VirtualDeviceFX virtualDeviceFX) {
        return virtualDeviceFX.getProperty("monitor1RoutingSource");
    }
}
