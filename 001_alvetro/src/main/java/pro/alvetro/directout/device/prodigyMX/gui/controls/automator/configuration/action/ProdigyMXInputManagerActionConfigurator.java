/*
 * Input manager action configurator that differs from InputManagerActionConfigurator only in its
 * drop-down. The buildSelector hook returns a ProdigyMXInputManagerSetManualDropDownSelector for
 * the given device.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.configuration.action;

import pro.alvetro.directout.device.prodigyMX.gui.controls.automator.dropdown.ProdigyMXInputManagerSetManualDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.InputManagerActionConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.InputManagerDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXInputManagerActionConfigurator extends InputManagerActionConfigurator {
    public ProdigyMXInputManagerActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * The return type is InputManagerDropDownSelector rather than the channel selector type the
     * other action configurators use. A new instance is built per call.
     */
    @Override
    protected InputManagerDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMXInputManagerSetManualDropDownSelector(virtualDeviceFX);
    }
}
