/*
 * Channel gain trigger that keeps the superclass behaviour but supplies the device's channel
 * drop-down. The superclass gets the selector through buildSelector, so only the list of offered
 * channels changes.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.configuration.trigger;

import pro.alvetro.directout.device.prodigyMP.gui.controls.automator.dropdown.ProdigyMPAutomatorChannelDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.ChannelGainTriggerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPChannelGainTriggerConfigurator extends ChannelGainTriggerConfigurator {
    public ProdigyMPChannelGainTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMPAutomatorChannelDropDownSelector(virtualDeviceFX);
    }
}
