/*
 * Specializes the input manager trigger configurator for a ProdigyMC by supplying a selector. That
 * selector reads the input managers from the device's DSP facade.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.automator.configuration.trigger;

import pro.alvetro.directout.device.prodigyMC.gui.controls.automator.dropdown.ProdigyMCInputManagerDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.InputManagerTriggerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.InputManagerDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCInputManagerTriggerConfigurator extends InputManagerTriggerConfigurator {
    public ProdigyMCInputManagerTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * A new selector is built per call on the given device. Its input managers and source channels
     * come from that device's DSP facade and flattened channel list.
     */
    protected InputManagerDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMCInputManagerDropDownSelector(virtualDeviceFX);
    }
}
