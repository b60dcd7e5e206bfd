/*
 * Adapts the automix license LED to this device family by reading and writing the
 * "license_automix" license through the device's licenses facade. linkToProperties sets the
 * inherited validProperty from the facade and stateProperty from the device. The click handler
 * added in setup asks the facade to set the license to the opposite of the current valid value,
 * unless the LED is read-only.
 */
package pro.alvetro.directout.gui.maven.led.setting.license;

import pro.alvetro.directout.facade.maven.MavenLicensesFacade;
import pro.alvetro.directout.gui.prodigy.licenses.ProdigyAutomixLicenseLed;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAutomixLicenseLed extends ProdigyAutomixLicenseLed {

    public MavenAutomixLicenseLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Installed after super.setup, so it replaces any click handler the parent set.
        setOnMouseClicked(event -> {
            if (isReadOnly()) return;
            // The facade is looked up again on each click rather than kept in a field.
            MavenLicensesFacade licensesFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLicensesFacade();
            boolean toSet = !validProperty.get();
            licensesFacade.setLicenseValid("license_automix", toSet);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenLicensesFacade licensesFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLicensesFacade();
        validProperty = licensesFacade.licenseValidProperty("license_automix");
        stateProperty = virtualDeviceFX.stateProperty();
    }
}
