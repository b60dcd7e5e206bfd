/*
 * Ties the inherited automix license LED to this device's license facade. linkToProperties points
 * validProperty at the "license_automix" entry and stateProperty at the device state, and a click
 * flips that license's validity unless the LED is read-only.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.licenses;

import pro.alvetro.directout.device.prodigyMP.facade.licenses.ProdigyMPLicensesFacade;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.gui.prodigy.licenses.ProdigyAutomixLicenseLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPAutomixLicenseLed extends ProdigyAutomixLicenseLed {

    public ProdigyMPAutomixLicenseLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Set after super.setup, so this handler replaces any onMouseClicked handler installed
        // there.
        setOnMouseClicked(event -> {
            if (isReadOnly()) return;
            ASMLicensesFacade licensesFacade = ProdigyMPLicensesFacade.getInstance(virtualDeviceFX);
            // Writes the opposite of the current selected state, so a lit LED clears the license
            // and a dark one sets it.
            boolean selected = isSelected();
            licensesFacade.setLicenseValid("license_automix", !selected);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ASMLicensesFacade licensesFacade = ProdigyMPLicensesFacade.getInstance(virtualDeviceFX);
        validProperty = licensesFacade.licenseValidProperty("license_automix");
        stateProperty = virtualDeviceFX.stateProperty();
    }
}
