/*
 * Configures the shared license status LED for this device. It passes "license_loudness" as its
 * single valueKey control parameter, and all display behavior comes from LicenseStatusLed.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.gui.prodigy.settings.licenses.LicenseStatusLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCLoudnessLicenseStatusLed extends LicenseStatusLed {

    public ProdigyMCLoudnessLicenseStatusLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,
                new DefaultControlParameter[]{
                        new DefaultControlParameter("valueKey", "license_loudness"),
                }
        );
    }
}
