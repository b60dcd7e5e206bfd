/*
 * Specializes the channel mute trigger configurator for a ProdigyMC. It uses the same channel
 * selector as the gain trigger, so mute triggers can target DSP summing busses and group channels.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.configuration.trigger;

import pro.alvetro.directout.device.prodigyMC.gui.controls.automator.dropdown.ProdigyMCAutomatorChannelDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.ChannelMuteTriggerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCChannelMuteTriggerConfigurator extends ChannelMuteTriggerConfigurator {
    public ProdigyMCChannelMuteTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * Each call returns a new selector on the given device. Stored ordinals are resolved through
     * its base lookup and then through the DSP facade lists.
     */
    protected AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCAutomatorChannelDropDownSelector(virtualDeviceFX);
    }
}
