/*
 * Reuses the inherited LTC settings pane and only substitutes this device's LTC source drop-down.
 */
package pro.alvetro.directout.gui.ace.home.tab;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultDropDownInputChannelSelector;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.ltc.AceLtcSourceSelector;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyLTCSettingsPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceLtcSettingsTab extends ProdigyLTCSettingsPane {

    public AceLtcSettingsTab(AceHome home) {
        super(home);
    }

    /**
     * @param virtualDeviceFX {@link VirtualDeviceFX}
     * @return Created {@link AceLtcSourceSelector}
     */
    @Override
    protected DefaultDropDownInputChannelSelector getSourceSelector(VirtualDeviceFX virtualDeviceFX) {
        // Builds a new source selector bound to the given device on every call.
        return new AceLtcSourceSelector(virtualDeviceFX);
    }
}
