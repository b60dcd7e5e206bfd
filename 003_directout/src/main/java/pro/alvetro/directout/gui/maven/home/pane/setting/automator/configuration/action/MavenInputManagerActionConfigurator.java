/*
 * Input manager action editor that keeps the base class behaviour and swaps in one part:
 * buildSelector returns a MavenInputManagerSetManualDropDownSelector built from the same device,
 * which supplies the inputs offered.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting.automator.configuration.action;

import pro.alvetro.directout.gui.maven.selector.dropdown.automator.MavenInputManagerSetManualDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.InputManagerActionConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.InputManagerDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenInputManagerActionConfigurator extends InputManagerActionConfigurator {

    public MavenInputManagerActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected InputManagerDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
        return new MavenInputManagerSetManualDropDownSelector(virtualDeviceFX);
    }
}
