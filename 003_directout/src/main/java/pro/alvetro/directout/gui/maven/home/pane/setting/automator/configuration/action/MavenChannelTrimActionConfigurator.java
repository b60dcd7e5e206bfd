/*
 * Channel trim action editor that keeps the base class behaviour but uses a trim-specific
 * selector: buildSelector returns a MavenAutomatorChannelTrimDropDownSelector built from the same
 * device, so the offered channels come from it.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting.automator.configuration.action;

import pro.alvetro.directout.gui.maven.selector.dropdown.automator.MavenAutomatorChannelTrimDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.ChannelTrimActionConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenChannelTrimActionConfigurator extends ChannelTrimActionConfigurator {

    public MavenChannelTrimActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
        return new MavenAutomatorChannelTrimDropDownSelector(virtualDeviceFX);
    }
}
