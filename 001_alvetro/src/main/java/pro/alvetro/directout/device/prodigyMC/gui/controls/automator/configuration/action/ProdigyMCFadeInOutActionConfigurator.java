/*
 * Fade in/out action configurator for the MC device, which keeps the parent's behaviour and swaps
 * only the channel selector.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.configuration.action;

import pro.alvetro.directout.device.prodigyMC.gui.controls.automator.dropdown.ProdigyMCAutomatorChannelFadeDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.FadeInOutActionConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCFadeInOutActionConfigurator extends FadeInOutActionConfigurator {

    public ProdigyMCFadeInOutActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * The parent calls this to build its selector, so fades are offered through the MC
     * fade-specific channel dropdown.
     */
    @Override
    protected AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCAutomatorChannelFadeDropDownSelector(virtualDeviceFX);
    }
}
