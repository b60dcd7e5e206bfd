/*
 * Builds the SNMP running LED by handing its parent LicenseRunningLed a control parameter that
 * maps VALUE_KEY to license_snmp.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SNMPLicenseRunningLed extends LicenseRunningLed {
    public SNMPLicenseRunningLed(VirtualDeviceFX virtualDeviceFX){
        super(virtualDeviceFX, new DefaultControlParameter(VALUE_KEY, "license_snmp"));
    }
}
