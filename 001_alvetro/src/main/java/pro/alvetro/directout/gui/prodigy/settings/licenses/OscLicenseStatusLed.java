/*
 * Validity LED for the license_osc entry of the device's value map; LicenseStatusLed holds the
 * blue-or-gray logic.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class OscLicenseStatusLed extends LicenseStatusLed {

    public OscLicenseStatusLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,
                new DefaultControlParameter("valueKey", "license_osc")
        );
    }
}
