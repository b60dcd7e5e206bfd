/*
 * Channel trim trigger that keeps the superclass behaviour but supplies the device's trim-specific
 * drop-down in place of the plain channel selector, which buildSelector returns.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.configuration.trigger;

import pro.alvetro.directout.device.prodigyMP.gui.controls.automator.dropdown.ProdigyMPAutomatorChannelTrimDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.ChannelTrimTriggerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPChannelTrimTriggerConfigurator extends ChannelTrimTriggerConfigurator {
    public ProdigyMPChannelTrimTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMPAutomatorChannelTrimDropDownSelector(virtualDeviceFX);
    }
}
