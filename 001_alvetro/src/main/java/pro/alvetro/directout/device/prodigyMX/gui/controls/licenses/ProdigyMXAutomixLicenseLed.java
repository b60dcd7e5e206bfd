/*
 * The automix license LED for Prodigy MX, built on the shared Prodigy automix LED.
 * linkToProperties points the inherited validProperty at the "license_automix" key of the device's
 * license facade and points stateProperty at the device state. A click, unless the LED is
 * read-only, writes the opposite of the current validity back through the same facade.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.licenses;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.gui.prodigy.licenses.ProdigyAutomixLicenseLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXAutomixLicenseLed extends ProdigyAutomixLicenseLed {

    public ProdigyMXAutomixLicenseLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setOnMouseClicked(event -> {
            if (isReadOnly()) {
                return;
            }
            // The facade is looked up on each click from the device captured by setup.
            ProdigyMXFacade prodigyFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
            ASMLicensesFacade licensesFacade = prodigyFacade.getLicenseFacade();
            boolean selected = isSelected();
            // This writes the inverse of the LED's current selection, so a lit LED marks the
            // license invalid. The handler itself does not change the selection.
            licensesFacade.setLicenseValid("license_automix", !selected);
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXFacade prodigyFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ASMLicensesFacade licensesFacade = prodigyFacade.getLicenseFacade();
        validProperty = licensesFacade.licenseValidProperty("license_automix");
        stateProperty = virtualDeviceFX.stateProperty();
    }
}
