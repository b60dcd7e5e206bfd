/*
 * Channel-trim trigger editor for Maven devices: the inherited trim logic stays as is, and the
 * channel drop-down is replaced by the Maven trim-specific selector rather than the plain channel
 * selector used by the gain and mute editors.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting.automator.configuration.trigger;

import pro.alvetro.directout.gui.maven.selector.dropdown.automator.MavenAutomatorChannelTrimDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.ChannelTrimTriggerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenChannelTrimTriggerConfigurator extends ChannelTrimTriggerConfigurator {
    public MavenChannelTrimTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * Builds a new trim selector on each call.
     */
    @Override
    protected AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
        return new MavenAutomatorChannelTrimDropDownSelector(virtualDeviceFX);
    }
}
