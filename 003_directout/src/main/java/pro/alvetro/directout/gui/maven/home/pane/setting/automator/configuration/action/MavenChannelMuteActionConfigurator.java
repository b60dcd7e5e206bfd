/*
 * Channel mute action editor that keeps the base class behaviour and swaps in one part:
 * buildSelector returns a MavenAutomatorChannelDropDownSelector built from the same device, so the
 * channel choices come from that selector.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting.automator.configuration.action;

import pro.alvetro.directout.gui.maven.selector.dropdown.automator.MavenAutomatorChannelDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.ChannelMuteActionConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenChannelMuteActionConfigurator extends ChannelMuteActionConfigurator {

    public MavenChannelMuteActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
        return new MavenAutomatorChannelDropDownSelector(virtualDeviceFX);
    }
}
