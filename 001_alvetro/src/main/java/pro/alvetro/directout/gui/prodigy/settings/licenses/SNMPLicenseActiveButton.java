/*
 * Active toggle for the license_snmp entry that asks for confirmation before switching SNMP on.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyProtocolsLicensePane;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SNMPLicenseActiveButton extends LicenseActiveButton {

    private final ProdigyProtocolsLicensePane container;

    public SNMPLicenseActiveButton(VirtualDeviceFX virtualDeviceFX, ProdigyProtocolsLicensePane container) {
        super(virtualDeviceFX, new DefaultControlParameter(VALUE_KEY, "license_snmp")
        );
        this.container = container;
    }

    @Override
    protected void onAction(ValueFX activeValueFX) {
        // Reads the stored value as a Boolean and negates it to decide which way the click goes.
        var newValue = !( (boolean) activeValueFX.getValue(Boolean.class));
        if (newValue) {
            // Turning on is handed to EnableSNMPAlert with a callback that writes true. Turning
            // off writes false immediately, without a dialog.
            EnableSNMPAlert.buildAndShow(getScene().getWindow(), container, () -> activeValueFX.setValue(true));
        } else {
            activeValueFX.setValue(false);
        }
    }
}
