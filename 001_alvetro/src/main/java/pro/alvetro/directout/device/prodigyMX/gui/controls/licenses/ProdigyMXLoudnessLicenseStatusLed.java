/*
 * The loudness license status LED for Prodigy MX: the shared LicenseStatusLed, given
 * "license_loudness" as its valueKey parameter, with no behaviour added here.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.gui.prodigy.settings.licenses.LicenseStatusLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXLoudnessLicenseStatusLed extends LicenseStatusLed {

    public ProdigyMXLoudnessLicenseStatusLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,
                new DefaultControlParameter("valueKey", "license_loudness")
        );
    }
}
