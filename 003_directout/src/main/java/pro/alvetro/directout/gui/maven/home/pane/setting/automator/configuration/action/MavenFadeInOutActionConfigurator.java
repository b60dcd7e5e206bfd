/*
 * Fade in/out action editor that keeps the base class behaviour and swaps in one part:
 * buildSelector returns a MavenAutomatorChannelFadeDropDownSelector built from the same device, so
 * the offered channels come from it.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting.automator.configuration.action;

import pro.alvetro.directout.gui.maven.selector.dropdown.automator.MavenAutomatorChannelFadeDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.FadeInOutActionConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenFadeInOutActionConfigurator extends FadeInOutActionConfigurator {

    public MavenFadeInOutActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
        return new MavenAutomatorChannelFadeDropDownSelector(virtualDeviceFX);
    }
}
