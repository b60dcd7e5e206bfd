/*
 * Specializes the channel gain trigger configurator for a ProdigyMC by swapping in a channel
 * selector. That selector also offers the DSP summing busses and group channels.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.configuration.trigger;

import pro.alvetro.directout.device.prodigyMC.gui.controls.automator.dropdown.ProdigyMCAutomatorChannelDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.ChannelGainTriggerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCChannelGainTriggerConfigurator extends ChannelGainTriggerConfigurator {
    public ProdigyMCChannelGainTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * Each call builds a fresh ProdigyMC selector for the given device. Its findChannel can then
     * resolve DSP channel ordinals after the base lookup fails.
     */
    protected AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCAutomatorChannelDropDownSelector(virtualDeviceFX);
    }
}
