/*
 * Points a LicenseStatusLed at "license_automator"; the literal "valueKey" is the same string that
 * AbstractDemoButton.VALUE_KEY holds.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomatorLicenseStatusLed extends LicenseStatusLed {

    public AutomatorLicenseStatusLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter("valueKey", "license_automator"));
    }
}
