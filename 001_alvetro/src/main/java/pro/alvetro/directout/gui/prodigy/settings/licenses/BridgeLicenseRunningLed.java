/*
 * Points a LicenseRunningLed at the "license_bridge" device values through the VALUE_KEY
 * parameter.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BridgeLicenseRunningLed extends LicenseRunningLed {

    public BridgeLicenseRunningLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter(VALUE_KEY, "license_bridge"));
    }

}
