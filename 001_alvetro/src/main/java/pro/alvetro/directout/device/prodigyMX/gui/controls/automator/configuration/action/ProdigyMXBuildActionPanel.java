/*
 * Plugs the device-specific action configurator into the generic build-action panel. The device
 * goes to the superclass constructor, and the getSelfJsonConfigurator hook returns a new
 * ProdigyMXDeviceActionConfigurator for that same device.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.configuration.action;

import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.SelfJsonConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.BuildActionPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXBuildActionPanel extends BuildActionPanel {
    public ProdigyMXBuildActionPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected SelfJsonConfigurator getSelfJsonConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMXDeviceActionConfigurator((virtualDeviceFX));
    }
}
