/*
 * Gives the trigger panel the device-specific trigger configurator, so that every trigger choice
 * it builds uses the device-specific selectors and item lists.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.configuration.trigger;

import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.SelfJsonConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.BuildTriggerPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPBuildTriggerPanel extends BuildTriggerPanel {
    public ProdigyMPBuildTriggerPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected SelfJsonConfigurator getSelfJsonConfigurator(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMPDeviceTriggerConfigurator(virtualDeviceFX);
    }
}
