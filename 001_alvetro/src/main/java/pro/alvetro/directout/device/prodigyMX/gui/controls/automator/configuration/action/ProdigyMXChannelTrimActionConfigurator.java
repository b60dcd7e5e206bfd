/*
 * Channel trim action configurator that differs from ChannelTrimActionConfigurator only in its
 * picker. The buildSelector hook returns a ProdigyMXAutomatorChannelTrimDropDownSelector for the
 * given device.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.configuration.action;

import pro.alvetro.directout.device.prodigyMX.gui.controls.automator.dropdown.ProdigyMXAutomatorChannelTrimDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.ChannelTrimActionConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXChannelTrimActionConfigurator extends ChannelTrimActionConfigurator {
    public ProdigyMXChannelTrimActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * Unlike the gain and mute configurators, which share the plain channel selector, trim gets
     * its own selector class.
     */
    @Override
    protected AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMXAutomatorChannelTrimDropDownSelector(virtualDeviceFX);
    }
}
