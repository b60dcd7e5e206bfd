/*
 * Points a LicenseStatusLed at "license_bridge"; the literal "valueKey" equals
 * AbstractDemoButton.VALUE_KEY.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BridgeLicenseStatusLed extends LicenseStatusLed {

    public BridgeLicenseStatusLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter("valueKey", "license_bridge"));
    }

}
