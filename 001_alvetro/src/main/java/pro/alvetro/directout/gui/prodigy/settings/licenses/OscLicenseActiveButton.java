/*
 * Active toggle for the license_osc entry that asks for confirmation before switching the feature
 * on.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyProtocolsLicensePane;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class OscLicenseActiveButton extends LicenseActiveButton {

    private final ProdigyProtocolsLicensePane container;

    public OscLicenseActiveButton(VirtualDeviceFX virtualDeviceFX, ProdigyProtocolsLicensePane container) {
        super(virtualDeviceFX, new DefaultControlParameter(VALUE_KEY, "license_osc")
        );
        this.container = container;
    }

    @Override
    protected void onAction(ValueFX activeValueFX) {
        // The target state is computed from the stored value before any dialog opens.
        boolean newValue = !((boolean) activeValueFX.getValue());
        // Switching on goes through EnableOSCAlert, which receives the write as a callback.
        // Switching off writes false at once with no dialog.
        if (newValue) {
            EnableOSCAlert.buildAndShow(getScene().getWindow(), container,
                    () -> activeValueFX.setValue(newValue));
        } else {
            activeValueFX.setValue(newValue);
        }
    }
}
