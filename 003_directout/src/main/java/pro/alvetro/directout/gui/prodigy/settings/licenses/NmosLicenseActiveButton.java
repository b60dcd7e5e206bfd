/*
 * Toggles the "license_nmos" license value. Enabling goes through EnableNmosAlert and sets the
 * value to true only when the alert calls back, while disabling sets it to false at once.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyProtocolsLicensePane;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NmosLicenseActiveButton extends LicenseActiveButton {
    private final ProdigyProtocolsLicensePane container;

    public NmosLicenseActiveButton(VirtualDeviceFX virtualDeviceFX, ProdigyProtocolsLicensePane container) {
        super(virtualDeviceFX, new DefaultControlParameter(VALUE_KEY, "license_nmos"));
        this.container = container;
    }

    @Override
    protected void onAction(ValueFX activeValueFX) {
        // The new state is the inverse of the current value; only the off-to-on change waits for
        // the alert.
        boolean newValue = !activeValueFX.getValue(Boolean.class);

        if (newValue)
            EnableNmosAlert.buildAndShow(
                    getScene().getWindow(),
                    this.container,
                    () -> {
                        // Runs only if the alert calls this callback; otherwise the value stays
                        // false.
                        activeValueFX.setValue(true);
                    }
            );
        else
            activeValueFX.setValue(false);
    }
}
