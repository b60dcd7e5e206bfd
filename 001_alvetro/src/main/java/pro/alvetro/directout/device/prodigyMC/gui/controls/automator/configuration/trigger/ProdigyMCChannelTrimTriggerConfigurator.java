/*
 * Specializes the channel trim trigger configurator for a ProdigyMC with the trim selector. Unlike
 * the gain and mute variants, its extra DSP menu lists summing busses only, not group channels.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.configuration.trigger;

import pro.alvetro.directout.device.prodigyMC.gui.controls.automator.dropdown.ProdigyMCAutomatorChannelTrimDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.ChannelTrimTriggerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCChannelTrimTriggerConfigurator extends ChannelTrimTriggerConfigurator {
    public ProdigyMCChannelTrimTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * The trim selector resolves only the SUMMING_BUS category beyond the base lookup. Any other
     * unmatched category comes back as null.
     */
    protected AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCAutomatorChannelTrimDropDownSelector(virtualDeviceFX);
    }
}
