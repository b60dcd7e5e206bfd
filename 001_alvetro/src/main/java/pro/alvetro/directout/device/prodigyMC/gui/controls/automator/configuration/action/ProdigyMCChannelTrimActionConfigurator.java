/*
 * Trim action configurator for the MC device, which keeps the parent's behaviour and swaps only
 * the channel selector.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.configuration.action;

import pro.alvetro.directout.device.prodigyMC.gui.controls.automator.dropdown.ProdigyMCAutomatorChannelTrimDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.ChannelTrimActionConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCChannelTrimActionConfigurator extends ChannelTrimActionConfigurator {

    public ProdigyMCChannelTrimActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * The selector is the trim-specific MC dropdown rather than the plain channel dropdown that
     * the gain and mute configurators use.
     */
    @Override
    protected AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCAutomatorChannelTrimDropDownSelector(virtualDeviceFX);
    }
}
