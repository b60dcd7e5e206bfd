/*
 * Configures the inherited license status LED with the fixed value key "license_loudness", passed
 * under the parameter name "valueKey".
 */
package pro.alvetro.directout.gui.prodigy.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.gui.prodigy.settings.licenses.LicenseStatusLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyLoudnessLicenseStatusLed extends LicenseStatusLed {


    public ProdigyLoudnessLicenseStatusLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter("valueKey", "license_loudness"));
    }
}
