/*
 * Status LED for the "license_nmos" value, with all behaviour inherited from LicenseStatusLed and
 * only the parameter supplied here.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NmosLicenseStatusLed extends LicenseStatusLed {
    public NmosLicenseStatusLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter("valueKey", "license_nmos"));
    }
}
