/*
 * Fade in/out action configurator that differs from FadeInOutActionConfigurator only in its
 * channel picker. The buildSelector hook returns a ProdigyMXAutomatorChannelFadeDropDownSelector
 * for the given device.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.configuration.action;

import pro.alvetro.directout.device.prodigyMX.gui.controls.automator.dropdown.ProdigyMXAutomatorChannelFadeDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.FadeInOutActionConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXFadeInOutActionConfigurator extends FadeInOutActionConfigurator {
    public ProdigyMXFadeInOutActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * Builds a new fade-specific selector on each call. The gain and mute configurators use a
     * different selector class.
     */
    @Override
    protected AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMXAutomatorChannelFadeDropDownSelector(virtualDeviceFX);
    }
}
