/*
 * Action panel variant that changes only the configurator factory: getSelfJsonConfigurator returns
 * a MavenDeviceActionConfigurator, so the base panel builds its editor from the device-specific
 * configurator set.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting.automator.configuration.action;

import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.SelfJsonConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.BuildActionPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenBuildActionPanel extends BuildActionPanel {

    public MavenBuildActionPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected SelfJsonConfigurator getSelfJsonConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new MavenDeviceActionConfigurator(virtualDeviceFX);
    }
}
