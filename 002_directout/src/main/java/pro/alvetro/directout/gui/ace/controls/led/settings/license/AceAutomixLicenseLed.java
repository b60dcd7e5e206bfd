/*
 * Lets the user see the automix licence state on an Ace device and switch it by clicking. setup
 * keeps the parent's setup and adds a click handler. linkToProperties points the inherited valid
 * and state properties at the Ace licences facade and the device state, so the LED follows the
 * facade rather than the parent's source.
 */
package pro.alvetro.directout.gui.ace.controls.led.settings.license;

import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.gui.prodigy.licenses.ProdigyAutomixLicenseLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceAutomixLicenseLed extends ProdigyAutomixLicenseLed {

    public AceAutomixLicenseLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setOnMouseClicked(e->{
            // Read-only LEDs ignore clicks, so no licence change is sent.
            if (isReadOnly()) return;

            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();

            // Requests the opposite of the current value, so each click toggles the licence.
            boolean toSet = !validProperty.get();

            // The LED does not change validProperty itself; it changes only when the facade's
            // property updates.
            licensesFacade.setLicenseValid("license_automix", toSet);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();

        // The valid property comes from the facade for this licence key, replacing whatever the
        // parent would link.
        validProperty = licensesFacade.licenseValidProperty("license_automix");

        stateProperty = virtualDeviceFX.stateProperty();
    }
}
