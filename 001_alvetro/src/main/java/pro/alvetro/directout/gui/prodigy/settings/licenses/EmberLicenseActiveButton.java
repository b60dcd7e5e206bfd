/*
 * Points a LicenseActiveButton at the "license_ember" entry of the device values through the
 * VALUE_KEY parameter.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class EmberLicenseActiveButton extends LicenseActiveButton{

    public EmberLicenseActiveButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter(VALUE_KEY, "license_ember"));
    }


}
