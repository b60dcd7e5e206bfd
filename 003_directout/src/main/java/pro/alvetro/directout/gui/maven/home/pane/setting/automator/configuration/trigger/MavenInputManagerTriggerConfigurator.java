package pro.alvetro.directout.gui.maven.home.pane.setting.automator.configuration.trigger;

import pro.alvetro.directout.gui.maven.selector.dropdown.automator.MavenInputManagerDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.InputManagerTriggerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.InputManagerDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Input manager trigger editor that keeps the parent's behaviour and only swaps in
 * MavenInputManagerDropDownSelector, built for the given device.
 */
public class MavenInputManagerTriggerConfigurator extends InputManagerTriggerConfigurator {
    public MavenInputManagerTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected InputManagerDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
        return new MavenInputManagerDropDownSelector(virtualDeviceFX);
    }
}
