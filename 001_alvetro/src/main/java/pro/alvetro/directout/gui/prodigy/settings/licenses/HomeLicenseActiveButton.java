/*
 * Active-licence button for Home that asks for confirmation only when switching on. Switching off
 * writes false at once. Switching on shows EnableHomeAlert, and the licence becomes active only if
 * "Use the current" is chosen there.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyProtocolsLicensePane;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class HomeLicenseActiveButton extends LicenseActiveButton{

    private final ProdigyProtocolsLicensePane container;

    public HomeLicenseActiveButton(VirtualDeviceFX virtualDeviceFX, ProdigyProtocolsLicensePane container) {
        super(virtualDeviceFX, new DefaultControlParameter(VALUE_KEY, "license_home"));
        this.container = container;
    }

    /**
     * newValue is the inverse of the current state: true when the licence is off now, so a
     * currently inactive licence leads to the prompt.
     */
    @Override
    protected void onAction(ValueFX activeValueFX) {
        boolean newValue = !(Boolean) activeValueFX.getValue(Boolean.class);
        if (newValue) {
            EnableHomeAlert.buildAndShow(this.getScene().getWindow(), container, () -> activeValueFX.setValue(true));
        } else {
            activeValueFX.setValue(false);
        }
    }
}
