/*
 * Channel-gain trigger editor for Maven devices: all gain-trigger logic is inherited, and only the
 * channel drop-down is replaced by the Maven channel selector built for the same device.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting.automator.configuration.trigger;

import pro.alvetro.directout.gui.maven.selector.dropdown.automator.MavenAutomatorChannelDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.ChannelGainTriggerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenChannelGainTriggerConfigurator extends ChannelGainTriggerConfigurator {
    public MavenChannelGainTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * Returns a new selector on each call, tied to the device passed in.
     */
    @Override
    protected AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
        return new MavenAutomatorChannelDropDownSelector(virtualDeviceFX);
    }
}
