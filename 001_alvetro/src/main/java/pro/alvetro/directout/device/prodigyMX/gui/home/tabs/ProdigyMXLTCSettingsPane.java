/*
 * Reuses the shared Prodigy LTC settings pane and changes only the source drop-down, which the
 * overridden factory method supplies as a ProdigyMXLTCSourceSelector built for the given virtual
 * device.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.tabs;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultDropDownInputChannelSelector;
import pro.alvetro.directout.device.prodigyMX.gui.controls.selector.dropdown.ltc.ProdigyMXLTCSourceSelector;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyLTCSettingsPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXLTCSettingsPane extends ProdigyLTCSettingsPane {
    public ProdigyMXLTCSettingsPane(ProdigyHome home) {
        super(home);
    }

    @Override
    protected DefaultDropDownInputChannelSelector getSourceSelector(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMXLTCSourceSelector(virtualDeviceFX);
    }
}
