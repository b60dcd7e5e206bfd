/*
 * Action builder panel for the MC device, which hands the parent the MC device action
 * configurator.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.configuration.action;

import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.SelfJsonConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.BuildActionPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCBuildActionPanel extends BuildActionPanel {

    public ProdigyMCBuildActionPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * The parent builds its JSON configurator from this call, and that configurator limits the
     * targets and the sub-configurators to what the MC offers.
     */
    @Override
    protected SelfJsonConfigurator getSelfJsonConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCDeviceActionConfigurator(virtualDeviceFX);
    }

}
