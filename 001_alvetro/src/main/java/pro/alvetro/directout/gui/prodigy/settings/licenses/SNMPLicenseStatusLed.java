/*
 * Builds the SNMP status LED by handing its parent LicenseStatusLed a control parameter that maps
 * the literal key valueKey to license_snmp.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SNMPLicenseStatusLed extends LicenseStatusLed {
    public SNMPLicenseStatusLed(VirtualDeviceFX virtualDeviceFX){
        super(virtualDeviceFX, new DefaultControlParameter("valueKey", "license_snmp"));
    }
}
