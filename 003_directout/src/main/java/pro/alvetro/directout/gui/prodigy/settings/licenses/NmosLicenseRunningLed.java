/*
 * Running LED for the "license_nmos" value, with all behaviour inherited from LicenseRunningLed
 * and only the parameter supplied here.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NmosLicenseRunningLed extends LicenseRunningLed {
    public NmosLicenseRunningLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter(VALUE_KEY, "license_nmos"));
    }
}
