/*
 * Running-state LED bound to the license_home entry of the device's value map; LicenseRunningLed
 * does all the reading and colouring.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class HomeLicenseRunningLed extends LicenseRunningLed {

    public HomeLicenseRunningLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,
                new DefaultControlParameter(VALUE_KEY, "license_home")
        );
    }
}
