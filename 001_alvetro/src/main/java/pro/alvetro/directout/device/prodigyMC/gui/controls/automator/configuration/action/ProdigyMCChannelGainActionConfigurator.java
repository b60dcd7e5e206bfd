/*
 * Gain action configurator for the MC device, which keeps the parent's behaviour and swaps only
 * the channel selector.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.configuration.action;

import pro.alvetro.directout.device.prodigyMC.gui.controls.automator.dropdown.ProdigyMCAutomatorChannelDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.ChannelGainActionConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCChannelGainActionConfigurator extends ChannelGainActionConfigurator {

    public ProdigyMCChannelGainActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * The parent calls this to build its selector, so the dropdown lists the MC channel set
     * instead of the generic one.
     */
    @Override
    protected AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCAutomatorChannelDropDownSelector(virtualDeviceFX);
    }
}
