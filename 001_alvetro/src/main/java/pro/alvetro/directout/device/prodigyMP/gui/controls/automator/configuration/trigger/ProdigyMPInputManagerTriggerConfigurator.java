/*
 * Input manager trigger that keeps the superclass behaviour and supplies the device's input
 * manager drop-down through buildSelector, so only the list of offered input managers changes.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.configuration.trigger;

import pro.alvetro.directout.device.prodigyMP.gui.controls.automator.dropdown.ProdigyMPInputManagerDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.InputManagerTriggerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.InputManagerDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPInputManagerTriggerConfigurator extends InputManagerTriggerConfigurator {
    public ProdigyMPInputManagerTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected InputManagerDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMPInputManagerDropDownSelector(virtualDeviceFX);
    }
}
