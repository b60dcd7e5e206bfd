/*
 * Input manager action configurator for the MC device, which keeps the parent's behaviour and
 * swaps only the selector.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.configuration.action;

import pro.alvetro.directout.device.prodigyMC.gui.controls.automator.dropdown.ProdigyMCInputManagerSetManualDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.InputManagerActionConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.InputManagerDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCInputManagerActionConfigurator extends InputManagerActionConfigurator {

    public ProdigyMCInputManagerActionConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * The parent calls this to build its selector, so the action picks input managers through the
     * MC set-manual dropdown.
     */
    @Override
    protected InputManagerDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCInputManagerSetManualDropDownSelector(virtualDeviceFX);
    }
}
