/*
 * Channel gain action configurator that keeps all of ChannelGainActionConfigurator's behaviour
 * except the channel picker. The buildSelector hook returns a
 * ProdigyMXAutomatorChannelDropDownSelector built from the device passed in.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.configuration.action;

import pro.alvetro.directout.device.prodigyMX.gui.controls.automator.dropdown.ProdigyMXAutomatorChannelDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.ChannelGainActionConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXChannelGainActionConfigurator extends ChannelGainActionConfigurator {
    public ProdigyMXChannelGainActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * Builds a new selector on each call and caches nothing here. The mute configurator returns
     * the same selector type.
     */
    @Override
    protected AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMXAutomatorChannelDropDownSelector(virtualDeviceFX);
    }
}
